/*
 * Settings tab fragment in which each row tap first sends a report through MeReporter and then
 * navigates. The about and feedback rows start activities, while the privacy and user-agreement
 * rows pass the host activity to AgreementNavigator.
 */
package com.cm.video.main.setting

import android.content.Intent
import android.view.LayoutInflater
import app.ui.binding.SettingBinding
import app.report.MeReporter
import app.util.AgreementNavigator
import com.cm.video.R
import com.cm.video.base.BaseFragment

class SettingFragment : BaseFragment<SettingBinding>() {

    companion object {
        /**
         * Creates the fragment with no arguments bundle.
         */
        fun newInstance(): SettingFragment {
            return SettingFragment()
        }
    }

    override fun initView() {
        viewBinding.run {
            head.title.text = getString(R.string.my_title)
            aboutView.setOnClickListener {
                // The report is sent before the launch, so the click is recorded even if starting
                // the activity throws.
                MeReporter.reportAboutUsClick()
                try {
                    startActivity(Intent(activity, AboutActivity::class.java))
                } catch (e: Exception) {
                }
            }
            feedbackView.setOnClickListener {
                MeReporter.reportFeedbackClick()

                try {
                    startActivity(Intent(activity, SuggestActivity::class.java))
                } catch (e: Exception) {
                }
            }
            //隐私政策
            privacyView.setOnClickListener {
                MeReporter.reportPolicyClick()

                // requireActivity needs the fragment to be attached when the row is tapped; unlike
                // the nullable activity used for the intents above, it throws when the fragment is
                // detached.
                AgreementNavigator.openPrivacy(requireActivity())
            }
            //用户协议
            userServiceView.setOnClickListener {
                MeReporter.reportTreatyClick()

                AgreementNavigator.openUserAgreement(requireActivity())
            }
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): SettingBinding {
        return SettingBinding.inflate(inflater)
    }
}
