/*
 * Builds styled text for the permission and policy dialogs. Strings and the main color are loaded
 * through ValidityUtils, and fixed substrings are styled with SpanUtils. The policy text puts the
 * app name into its template and turns two marked phrases into links that open the agreement
 * pages.
 */
package app.ui;

import android.text.SpannableString;

import cm.lib.R;
import cm.lib.utils.UtilsApp;

import app.video.VideoFactory;
import app.util.AgreementNavigator;
import app.video.main.util.SpanUtils;
import app.util.ValidityUtils;

public class DialogSpans {

    /**
     * Single-entry array in the form that Android permission requests take.
     */
    public static final String[] WRITE_STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    public static SpannableString buildPermissionText() {
        int colorMain = ValidityUtils.INSTANCE.getColorRes(R.color.colorMain);
        SpannableString sb = new SpannableString(ValidityUtils.INSTANCE.getStringRes(R.string.dialog_permission_content));
        // Highlights the fixed marker phrase in the main color so it stands out from the rest of
        // the resource text.
        SpanUtils.setForegroundColor(sb, "· 存储权限", colorMain);
        return sb;
    }

    public static SpannableString buildPolicyText() {
        int colorMain = ValidityUtils.INSTANCE.getColorRes(R.color.colorMain);
        // The template's format argument receives the app name, looked up through the application
        // context.
        SpannableString sb = new SpannableString(String.format(ValidityUtils.INSTANCE.getStringRes(R.string.dialog_policy_content),
                UtilsApp.getMyAppName(VideoFactory.Companion.getApplication())));
        // Each bracketed phrase becomes clickable and, on tap, opens its page using the
        // application context rather than an activity.
        SpanUtils.setClickable(sb, colorMain, "《用户协议》",
                () -> AgreementNavigator.INSTANCE.openUserAgreement(VideoFactory.Companion.getApplication()));
        SpanUtils.setClickable(sb, colorMain, "《隐私政策》",
                () -> AgreementNavigator.INSTANCE.openPrivacy(VideoFactory.Companion.getApplication()));
        return sb;
    }

}
