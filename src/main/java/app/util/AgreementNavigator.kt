/*
 * Opens the user agreement or the privacy policy in WebViewActivity, passing a page url and a
 * fixed title for each.
 */
package app.util

import android.content.Context
import android.text.TextUtils
import com.bramerel.app.main.WebViewActivity

object AgreementNavigator {
    fun openUserAgreement(context: Context) {
        val url = if (TextUtils.isEmpty("http://h5.docs.example/h5/User/apsj/video_user_C3.html"))
            "file:///android_asset/use.html" else "http://h5.docs.example/h5/User/apsj/video_user_C3.html"
        // The third argument is the title shown for the page.
        WebViewActivity.start(context, url, "用户协议")
    }

    fun openPrivacy(context: Context) {
        val url = if (TextUtils.isEmpty("http://h5.docs.example/h5/Privacy/apsj/video_privacy_C3.html"))
            "file:///android_asset/privacy.html" else "http://h5.docs.example/h5/Privacy/apsj/video_privacy_C3.html"
        WebViewActivity.start(context, url, "隐私政策")
    }
}
