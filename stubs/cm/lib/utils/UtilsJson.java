// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import cm.lib.core.in.ICMFactory;

public class UtilsJson {
    private static final Set<ICMFactory> sFactories = new CopyOnWriteArraySet<>();

    /** Registers a factory that creates the app's objects. */
    public static void addFactory(ICMFactory factory) {
        if (factory != null) {
            sFactories.add(factory);
        }
    }

    /** Puts value under key (collections, maps and arrays as JSON); a null value is left out. */
    public static void JsonSerialization(JSONObject json, String key, Object value) {
        if (json == null || key == null || value == null) {
            return;
        }
        try {
            json.put(key, JSONObject.wrap(value));
        } catch (Exception ignored) {
        }
    }

    /** Appends to out the elements of the array under key, converted to clazz; no array adds nothing. */
    @SuppressWarnings("unchecked")
    public static <T> void JsonUnserialization(JSONObject json, String key, List<T> out, Class<T> clazz,
                                               Object arg1, Object arg2) throws JSONException {
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null || out == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            Object value;
            if (clazz == String.class) {
                value = array.getString(i);
            } else if (clazz == Integer.class) {
                value = array.getInt(i);
            } else if (clazz == Long.class) {
                value = array.getLong(i);
            } else if (clazz == Double.class) {
                value = array.getDouble(i);
            } else if (clazz == Boolean.class) {
                value = array.getBoolean(i);
            } else {
                value = array.get(i);
            }
            out.add((T) value);
        }
    }

    public static boolean JsonUnserialization(JSONObject json, String key, boolean def) {
        return json == null ? def : json.optBoolean(key, def);
    }

    public static int JsonUnserialization(JSONObject json, String key, int def) {
        return json == null ? def : json.optInt(key, def);
    }

    public static double JsonUnserialization(JSONObject json, String key, double def) {
        return json == null ? def : json.optDouble(key, def);
    }
}
