// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class UtilsSystem {
    /** True in the process named after the package (and when the process name is unknown). */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid() && info.processName != null) {
                    return info.processName.equals(context.getPackageName());
                }
            }
        }
        return true;
    }
}
