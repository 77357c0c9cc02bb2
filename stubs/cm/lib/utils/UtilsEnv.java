// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import java.util.UUID;

/** Device and environment facts sent with requests. */
public class UtilsEnv {
    private static final String KEY_PHONE_ID = "cm_lib_phone_id";

    /** No A/B test has been fetched: null. */
    public static String getABTestID() {
        return null;
    }

    public static Object getExtendInfo() {
        return new JSONObject();
    }

    public static Object getBasicInfo(Context context) {
        JSONObject json = new JSONObject();
        UtilsJson.JsonSerialization(json, "package", context.getPackageName());
        UtilsJson.JsonSerialization(json, "brand", Build.BRAND);
        UtilsJson.JsonSerialization(json, "model", Build.MODEL);
        UtilsJson.JsonSerialization(json, "os_version", Build.VERSION.SDK_INT);
        return json;
    }

    /** A random id made on first use and kept in the default store. */
    public static String getPhoneID(Context context) {
        String id = UtilsMMkv.getString(KEY_PHONE_ID);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            UtilsMMkv.putString(KEY_PHONE_ID, id);
        }
        return id;
    }
}
