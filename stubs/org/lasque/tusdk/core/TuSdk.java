// Stands in for the TuSdk camera SDK's entry (org.lasque.tusdk), a device SDK no registry serves.
package org.lasque.tusdk.core;

import android.content.Context;

/** Holds the settings the app gives the camera SDK. */
public final class TuSdk {
    private static boolean debugLog;
    private static Class<?> resourceClass;
    private static Context appContext;
    private static String appKey;

    public static void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    public static void setResourcePackageClazz(Class<?> clazz) {
        resourceClass = clazz;
    }

    public static void init(Context context, String key) {
        appContext = context.getApplicationContext();
        appKey = key;
    }
}
