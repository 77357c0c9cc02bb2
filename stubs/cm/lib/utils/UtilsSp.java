// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cm.lib.CMLibFactory;

/** The library's SharedPreferences file. */
public class UtilsSp {
    private static SharedPreferences sp() {
        return CMLibFactory.getApplication().getSharedPreferences("cm_sp", Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
