// Stand-in for the outside cm.logic SDK (no registry serves it): written from its callers.
package cm.logic.tool;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import cm.lib.utils.UtilsPermissions;

/**
 * Splash flow: the policy dialog until the policy is agreed, then the permission dialog and the
 * system request for the permissions still lacking, then onSplashPermissionGet (or the denial
 * hooks). showSplashAd has no ad to show and goes to main after getDelayTime().
 */
public abstract class CMSplashActivity extends AppCompatActivity {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UtilsPermissions.hasUserAgreePolicy()) {
            checkPermissions();
        } else {
            new PolicyDialog(this, getPolicyDialogContent(), new PolicyDialog.IPolicyDialogCallback() {
                @Override
                public void onAgree() {
                    onUserAgreePolicy();
                    checkPermissions();
                }

                @Override
                public void onRefuse() {
                    onUserRefusePolicy();
                }
            }).show(false, false);
        }
    }

    private void checkPermissions() {
        final List<String> lacked = UtilsPermissions.getLackedPermissions(this, getPermissions());
        if (lacked.isEmpty()) {
            onSplashPermissionGet();
            return;
        }
        new PermissionDialog(this, getPermissionDialogContent(), new PermissionDialog.IPermissionDialogCallback() {
            @Override
            public void onAgree() {
                UtilsPermissions.requestPermission(CMSplashActivity.this, lacked.toArray(new String[0]),
                        (allGranted, grantedList, deniedList) -> {
                            if (allGranted) {
                                onSplashPermissionGet();
                            } else if (UtilsPermissions.canShowRationaleDialog(CMSplashActivity.this, deniedList)) {
                                onPermissionDenied(deniedList);
                            } else {
                                onPermissionRation(deniedList);
                            }
                        });
            }

            @Override
            public void onRefuse() {
                onPermissionDenied(lacked);
            }
        }).show(false, false);
    }

    /** No splash ad: goes to main after getDelayTime(). */
    public void showSplashAd() {
        requestAd();
        mHandler.postDelayed(this::goToMain, getDelayTime());
    }

    public abstract SpannableString getPolicyDialogContent();

    public abstract void onUserRefusePolicy();

    public abstract void onUserAgreePolicy();

    public abstract SpannableString getPermissionDialogContent();

    public abstract String[] getPermissions();

    public abstract void onPermissionDenied(List<String> deniedPermissions);

    /** Called with the permissions denied for good (the system will not ask again). */
    public abstract void onPermissionRation(List<String> deniedForeverPermissions);

    public abstract void onSplashPermissionGet();

    public abstract void goToMain();

    public abstract ViewGroup getContainer();

    public abstract String getSplashAdKey();

    public abstract long getDelayTime();

    public abstract void requestAd();
}
