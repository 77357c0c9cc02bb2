/*
 * Drives the splash screen on top of CMSplashActivity. It supplies the policy and permission
 * dialog texts, the permissions to ask for, the splash ad key and the route to MainActivity. Any
 * permission outcome, whether granted, denied or denied forever, ends in onSplashPermissionGet,
 * which stores the "permissioned" flag and shows the splash ad. Refusing the policy goes straight
 * to goToMain. goToMain first lets the splash manager consume the launch intent, and otherwise
 * forwards the notification and "from" extras to MainActivity.
 */
package com.cm.video

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import app.ui.DialogSpans
import app.video.common.utils.IntentUtils
import app.video.common.utils.PolicyAgreement
import cm.lib.utils.UtilsMMkv
import cm.logic.CMLogicFactory
import cm.logic.core.splash.ISplashMgr
import cm.logic.tool.CMSplashActivity
import com.cm.video.main.MainActivity

class SplashActivity : CMSplashActivity() {
    /**
     * MMKV key that is set to true once the permission step finishes, whether or not the
     * permissions were granted.
     */
    private val permissionKey = "permissioned"
    override fun getPolicyDialogContent(): SpannableString {
        return DialogSpans.buildPolicyText()

    }

    override fun onUserRefusePolicy() {
        goToMain()
    }

    override fun onUserAgreePolicy() {
        PolicyAgreement.agree(HApplication.instance)
    }

    override fun getPermissionDialogContent(): SpannableString {
        return DialogSpans.buildPermissionText()
    }

    override fun getPermissions(): Array<out String> {
        return DialogSpans.WRITE_STORAGE_PERMISSIONS
    }

    override fun onPermissionDenied(deniedPermissions: List<String>) {
        // A denial does not stop the splash; it continues exactly as a grant does.
        onSplashPermissionGet()
    }

    override fun onPermissionRation(deniedForeverPermissions: List<String>) {
        onSplashPermissionGet()
    }

    override fun onSplashPermissionGet() {
        UtilsMMkv.putBoolean(permissionKey, true)
        showSplashAd()
    }

    override fun goToMain() {
        // When dealIntent returns true, the splash manager has handled the intent itself, so this
        // activity closes without opening MainActivity.
        if (CMLogicFactory.getInstance().createInstance(ISplashMgr::class.java).dealIntent(intent)) {
            finish()
            return
        }
        // getIntExtra returns -1 when the extra is absent, and the check below then leaves it out
        // of the new intent.
        val fromNotify = if (intent == null) null else intent.getIntExtra("notification_wifi_status", -1)
        val from = if (intent == null) null else intent.getStringExtra("from")
        val mainIntent = Intent(this, MainActivity::class.java)
        if (fromNotify != -1) {
            mainIntent.putExtra("notification_wifi_status", fromNotify)
        }
        if (!IntentUtils.isMainTask()) {
            // Assigning flags replaces any existing ones. Together with the NEW_TASK flag added
            // below, this starts MainActivity in a fresh task.
            mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // "from" is copied over even when it is null.
        mainIntent.putExtra("from", from)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(mainIntent)
        finish()
    }

    override fun getContainer(): Nothing? {
        return null
    }

    override fun getSplashAdKey(): String {
        return "splash_ad"
    }

    override fun getDelayTime(): Long {
        // Zero means the splash adds no extra wait.
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    override fun requestAd() {

    }

}
