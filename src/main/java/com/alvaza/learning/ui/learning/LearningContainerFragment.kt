/*
 * Hosts the learning screen's two tabs: a radio group swaps LearningSoulFragment and
 * LearningFindFragment inside one child container, and the header icons open the font-size dialog
 * or the settings page. The font-size flow goes through Bus in two steps: a click posts an event,
 * and the observer shows the dialog. A later change event makes every BaseFragment child rebind
 * its list.
 */
package com.alvaza.learning.ui.learning

import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.learning.binding.LearningContainerBinding
import app.ui.pager.FragmentUtils
import cm.lib.utils.Bus
import cm.lib.utils.navigationActivity
import cm.lib.utils.setDoubleCheckOnClickListener
import com.alvaza.learning.R
import com.bramerel.app.main.dialog.SetFontSizeDialog
import com.cm.video.base.BaseFragment

class LearningContainerFragment : BaseFragment<LearningContainerBinding>() {

    override fun initView() {
        // An empty StateListDrawable draws nothing, so the radio buttons show only their text.
        viewBinding.leftButton.buttonDrawable = StateListDrawable()
        viewBinding.rightButton.buttonDrawable = StateListDrawable()
        // The Soul page is shown on start, before any tab change has fired.
        switchFragment(LearningSoulFragment())
        initListener()
    }

    override fun inflateViewBinding(inflater: LayoutInflater): LearningContainerBinding {
        return LearningContainerBinding.inflate(inflater)
    }

    fun switchFragment(fragment: Fragment) {
        FragmentUtils.replaceFragment(childFragmentManager, fragment, R.id.container_learning, false)
    }

    fun initListener() {
        viewBinding.tvFontSize.setDoubleCheckOnClickListener {
            Bus.postEvent("event_type_show_font_size_dialog")
        }
        // The font-size event opens the dialog; a newly chosen level rebinds the shown page.
        Bus.observe(this, "event_type_show_font_size_dialog") {
            SetFontSizeDialog(requireActivity() as AppCompatActivity).show(true, true)
        }
        Bus.observe(this, SetFontSizeDialog.EVENT_FONT_SIZE_CHANGED) {
            // Children that are not a BaseFragment are skipped by the safe cast.
            childFragmentManager.fragments.forEach { (it as? BaseFragment<*>)?.refreshList() }
        }
        viewBinding.ivSetting.setDoubleCheckOnClickListener {
            navigationActivity("/app/SettingActivity")
        }
        // The checked tab gets 33 dip text and the other gets 22 dip. Each switch builds a new
        // fragment, which loads its data again from its own initView.
        viewBinding.rb.setOnCheckedChangeListener { _, id ->
            if (id == R.id.rb_right) {
                viewBinding.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33f)
                viewBinding.leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
                switchFragment(LearningFindFragment())
            }
            if (id == R.id.rb_left) {
                viewBinding.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
                viewBinding.leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33f)
                switchFragment(LearningSoulFragment())
            }
        }
    }
}
