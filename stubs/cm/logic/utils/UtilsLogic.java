// Stand-in for the outside cm.logic SDK (no registry serves it): written from its callers.
package cm.logic.utils;

import android.content.Context;

public class UtilsLogic {
    /** The channel of the init config, set when the application starts. */
    public static String sChannel;
    public static boolean sIsLocalLogOn = true;

    public static void setIsLocalLogOn(Context context, boolean on) {
        sIsLocalLogOn = on;
    }
}
