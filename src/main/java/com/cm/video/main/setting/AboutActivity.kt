/*
 * Shows the about screen: taps on the icon go to a LogSwitch, the version label is set to a fixed
 * string, and the toolbar's close control finishes the activity.
 */
package com.cm.video.main.setting

import android.view.LayoutInflater
import app.base.BaseBindingActivity
import app.ui.binding.AboutBinding
import app.utils.LogSwitch

class AboutActivity : BaseBindingActivity<AboutBinding>() {

    override fun inflateViewBinding(inflater: LayoutInflater): AboutBinding {
       return AboutBinding.inflate(inflater)
    }

    override fun init() {
        viewBinding.run {
            val logSwitch = LogSwitch()
            icon.setOnClickListener(logSwitch::onClick)

            version.text = "1.0.1"
            toolbar.setOnClickCloseListener {
                finish()
            }
        }
    }
}
