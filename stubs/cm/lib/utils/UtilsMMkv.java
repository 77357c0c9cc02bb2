// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.utils;

import com.tencent.mmkv.MMKV;

/** Shortcuts to the default MMKV store. */
public class UtilsMMkv {
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return MMKV.defaultMMKV().getString(key, def);
    }

    public static void putString(String key, String value) {
        MMKV.defaultMMKV().putString(key, value);
    }

    public static boolean getBoolean(String key, boolean def) {
        return MMKV.defaultMMKV().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        MMKV.defaultMMKV().putBoolean(key, value);
    }

    /** The store named name; the same name gives the same persisted values. */
    public static MMKV getCustomMMkv(String name) {
        return MMKV.mmkvWithID(name);
    }
}
