// Stand-in for the outside cm.logic SDK (no registry serves it): written from its callers.
package cm.logic.tool;

import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/** Shared body of the policy and permission dialogs: a title, the text, 同意 / 不同意. */
abstract class CMDialog {
    private final AppCompatActivity mActivity;
    private final SpannableString mContent;
    private final String mTitle;
    private AlertDialog mDialog;

    CMDialog(AppCompatActivity activity, SpannableString content, String title) {
        mActivity = activity;
        mContent = content;
        mTitle = title;
    }

    abstract void onAgree();

    abstract void onRefuse();

    /** Back (when cancelable) counts as a refusal. */
    public void show(boolean cancelable, boolean canceledOnTouchOutside) {
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(mTitle)
                .setMessage(mContent)
                .setPositiveButton("同意", (DialogInterface d, int which) -> onAgree())
                .setNegativeButton("不同意", (DialogInterface d, int which) -> onRefuse())
                .setOnCancelListener(d -> onRefuse())
                .create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        TextView message = mDialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
