// Stand-in for MMKV (com.tencent.mmkv, native key-value store), backed by the app's SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import cm.lib.CMLibFactory;

/** Each id is one SharedPreferences file of the running application, so values persist. */
public class MMKV {
    private static Context sContext;
    private final String mId;

    private MMKV(String id) {
        mId = id;
    }

    public static String initialize(Context context) {
        sContext = context.getApplicationContext();
        // MMKV keeps its data files under this folder, but here nothing is written there: the
        // values go to SharedPreferences files named "mmkv." plus the id.
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        return new MMKV("mmkv.default");
    }

    public static MMKV mmkvWithID(String id) {
        return new MMKV("mmkv." + id);
    }

    private SharedPreferences prefs() {
        Context context = CMLibFactory.getApplication();
        if (context == null) {
            context = sContext;
        }
        return context.getSharedPreferences(mId, Context.MODE_PRIVATE);
    }

    public MMKV putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
        return this;
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public MMKV putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
        return this;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public MMKV putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
        return this;
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }
}
