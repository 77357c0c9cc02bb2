/*
 * Wires click handlers onto the settings rows of its layout. The feedback and about rows each
 * start their own activity, using this activity as the launching context.
 */
package com.bramerel.app.main.setting

import android.content.Intent
import android.os.Bundle
import com.bramerel.app.R
import com.cm.video.main.setting.AboutActivity
import com.cm.video.main.setting.SuggestActivity
import com.cm.video.view.SettingItemView
import app.sdk.core.ui.base.BaseActivity2
import app.util.AgreementNavigator

class SettingActivity : BaseActivity2(R.layout.pho_activity_setting) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<SettingItemView>(R.id.view_auto_mirror).setOnItemClickListener {
        }

        findViewById<SettingItemView>(R.id.view_check_update).setOnItemClickListener {
        }

        // Terms and privacy open through AgreementNavigator with this activity as the context.
        findViewById<SettingItemView>(R.id.view_term_of_service).setOnItemClickListener {
            AgreementNavigator.openUserAgreement(this)
        }
        findViewById<SettingItemView>(R.id.view_privacy_link).setOnItemClickListener {
            AgreementNavigator.openPrivacy(this)
        }
        // Each tap starts a new activity, and no result comes back to this screen.
        findViewById<SettingItemView>(R.id.view_feedback).setOnItemClickListener {
            startActivity(Intent(this, SuggestActivity::class.java))
        }
        findViewById<SettingItemView>(R.id.view_about_us).setOnItemClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
    }

}
