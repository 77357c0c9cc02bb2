// Stand-in for the outside cm.logic SDK (no registry serves it): written from its callers.
package cm.logic.tool;

import android.text.SpannableString;

import androidx.appcompat.app.AppCompatActivity;

/** Explains the permissions before the system asks for them. */
public class PermissionDialog extends CMDialog {
    private final IPermissionDialogCallback mCallback;

    public interface IPermissionDialogCallback {
        void onAgree();

        void onRefuse();
    }

    public PermissionDialog(AppCompatActivity activity, SpannableString content, IPermissionDialogCallback callback) {
        super(activity, content, "权限申请");
        mCallback = callback;
    }

    @Override
    void onAgree() {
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
