/*
 * Feedback form that checks the contact and description fields are both non-empty, reports the
 * submission and hands both texts to a PlayStateMgr. The result arrives later through the listener
 * registered at the end of onCreate. On success it shows a thank-you toast and leaves the screen
 * through onBackPressed; on failure it asks the user to check the network and try again.
 */
package com.cm.video.main.setting

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import app.base.BaseBindingActivity
import app.ui.binding.SuggestBinding
import app.report.MeReporter
import app.util.ValidityUtils
import app.video.VideoFactory
import app.video.player.PlayStateListener
import app.video.player.PlayStateMgr
import cm.logic.utils.ToastUtils

class SuggestActivity : BaseBindingActivity<SuggestBinding>() {
    /**
     * Built lazily through VideoFactory; its first use is the addListener call in onCreate,
     * because the submit button cannot be tapped before onCreate returns.
     */
    private val settingMgr: PlayStateMgr by lazy {
        VideoFactory.getInstance().createInstance(PlayStateMgr::class.java)
    }

    override fun inflateViewBinding(inflater: LayoutInflater): SuggestBinding {
        return SuggestBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding.run {
            submitButton.setOnClickListener {
                val connect = connectEdit.text
                // Contact is checked before description, so when both fields are empty only the
                // contact prompt is shown.
                if (TextUtils.isEmpty(connect)) {
                    ToastUtils.show("请填写联系方式")
                    return@setOnClickListener
                }
                // The contact text is taken before the description check, but it is only used when
                // that check passes.
                val connectText = connect.toString()

                val describe = describeEdit.text
                if (TextUtils.isEmpty(describe)) {
                    ToastUtils.show("请填写问题描述")
                    return@setOnClickListener
                }

                MeReporter.reportFeedbackSubmit()
                // The outcome comes back through onSubmitSuggestResult on the listener registered
                // below, not as a return value.
                settingMgr.submitSuggest(describe.toString(), connectText)
            }
        }
        settingMgr.addListener(this, object : PlayStateListener {
            override fun onLogoutResult(success: Boolean) {
                super.onLogoutResult(success)
            }

            override fun onSubmitSuggestResult(success: Boolean) {
                if (success) {
                    ValidityUtils.showToast("我们已经收到您的反馈，感谢对我们支持")
                    onBackPressed()
                } else {
                    ToastUtils.show("请检查网络或稍后重试\n <- _ ->")
                }
            }
        })
    }
}
