// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UtilsPermissions {
    /** The policy agreement flag, in the default MMKV store. */
    public static final String KEY_USER_AGREE_POLICY = "cm_user_agree_policy";
    private static final String KEY_REQUESTED = "cm_permission_requested_";
    private static final AtomicInteger sRequestIndex = new AtomicInteger();

    public interface IPermissionCallback {
        void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
    }

    public static boolean hasUserAgreePolicy() {
        return UtilsMMkv.getBoolean(KEY_USER_AGREE_POLICY, false);
    }

    public static void setUserAgreePolicy(boolean agree) {
        UtilsMMkv.putBoolean(KEY_USER_AGREE_POLICY, agree);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static List<String> getLackedPermissions(Activity activity, String... permissions) {
        List<String> lacked = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                lacked.add(permission);
            }
        }
        return lacked;
    }

    /**
     * True while every permission can still be asked for: never asked yet, or the system would
     * show a rationale. False once one was denied for good (asked before, no rationale).
     */
    public static boolean canShowRationaleDialog(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (UtilsMMkv.getBoolean(KEY_REQUESTED + permission, false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Asks the system for the permissions that are lacking; the callback runs on the main thread. */
    public static void requestPermission(FragmentActivity activity, String[] permissions, IPermissionCallback callback) {
        List<String> lacked = getLackedPermissions(activity, permissions);
        if (lacked.isEmpty()) {
            if (callback != null) {
                callback.onResult(true, Arrays.asList(permissions), new ArrayList<>());
            }
            return;
        }
        for (String permission : lacked) {
            UtilsMMkv.putBoolean(KEY_REQUESTED + permission, true);
        }
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register(
                "cm_permission_" + sRequestIndex.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    for (String permission : permissions) {
                        if (hasPermission(activity, permission) || Boolean.TRUE.equals(result.get(permission))) {
                            granted.add(permission);
                        } else {
                            denied.add(permission);
                        }
                    }
                    if (callback != null) {
                        callback.onResult(denied.isEmpty(), granted, denied);
                    }
                });
        launcher[0].launch(lacked.toArray(new String[0]));
    }
}
