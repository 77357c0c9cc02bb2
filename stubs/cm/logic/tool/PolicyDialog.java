// Stand-in for the outside cm.logic SDK (no registry serves it): written from its callers.
package cm.logic.tool;

import android.text.SpannableString;

import androidx.appcompat.app.AppCompatActivity;

import cm.lib.utils.UtilsPermissions;

/** The user agreement and privacy policy dialog; agreeing is remembered. */
public class PolicyDialog extends CMDialog {
    private final IPolicyDialogCallback mCallback;

    public interface IPolicyDialogCallback {
        void onAgree();

        void onRefuse();
    }

    public PolicyDialog(AppCompatActivity activity, SpannableString content, IPolicyDialogCallback callback) {
        super(activity, content, "用户协议与隐私政策");
        mCallback = callback;
    }

    @Override
    void onAgree() {
        UtilsPermissions.setUserAgreePolicy(true);
        if (mCallback != null) {
            mCallback.onAgree();
        }
    }

    @Override
    void onRefuse() {
        if (mCallback != null) {
            mCallback.onRefuse();
        }
    }
}
