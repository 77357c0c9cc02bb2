/*
 * Video tab fragment that builds one TabLayout tab per VideoType value. Each tab carries the
 * type's id as its tag and a custom view showing the type's name. Once all tabs are added, each
 * tab's text colour is set according to whether it is selected. A lazily created listener then
 * keeps the colours in step and reports the tag id of every selected or reselected tab to
 * ChannelReporter.
 */
package com.cm.video.main.video

import android.view.LayoutInflater
import android.widget.TextView
import app.ui.binding.VideoBinding
import app.report.ChannelReporter
import app.util.ValidityUtils
import cm.videoplayer.core.callvideo.VideoType
import com.cm.video.R
import com.cm.video.base.BaseFragment
import com.google.android.material.tabs.TabLayout

/**
 * 视频TAB
 */
class VideoFragment : BaseFragment<VideoBinding>() {

    override fun inflateViewBinding(inflater: LayoutInflater): VideoBinding {
        return VideoBinding.inflate(inflater)
    }

    override fun initView() {
        arguments?.let { it.getIntArray("param1")!! }

        initTabs()
    }

    /**
     * One tab per channel, tagged with its id; the tab colours follow the selection from then on.
     */
    fun initTabs() {
        val tabLayout = viewBinding.tabLayout
        VideoType.values().forEach { type ->
            val tab = tabLayout.newTab().setTag(type.id).setCustomView(R.layout.item_video_tab)
            tab.customView?.findViewById<TextView>(R.id.tv_tab_text)?.text = type.tabName
            tabLayout.addTab(tab)
        }
        // The listener is attached only after this loop, so the automatic selection of the first
        // added tab sends no report; this pass is the only thing that colours that initial
        // selection.
        for (i in 0 until tabLayout.tabCount) {
            updateTabTextColor(tabLayout.getTabAt(i), i == tabLayout.selectedTabPosition)
        }
        tabLayout.addOnTabSelectedListener(mTabListener)
    }

    private val mTabListener by lazy {
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) = onTabChanged(tab, true)

            /**
             * Unselecting only recolours the text; no report is sent for the tab being left.
             */
            override fun onTabUnselected(tab: TabLayout.Tab?) = updateTabTextColor(tab, false)

            override fun onTabReselected(tab: TabLayout.Tab?) = onTabChanged(tab, true)
            private fun onTabChanged(tab: TabLayout.Tab?, isSelected: Boolean) {
                updateTabTextColor(tab, isSelected)
                // The cast assumes the tag is the Int id set in initTabs; a tab without an Int tag
                // would throw here.
                ChannelReporter.reportChannelClick(tab?.tag as Int)
            }
        }
    }

    /**
     * 更新tab栏样式
     */
    fun updateTabTextColor(tab: TabLayout.Tab?, isSelected: Boolean) {
        tab?.run {
            customView?.run {
                // If the tab, its custom view or its text view is missing, the call ends without
                // doing anything.
                findViewById<TextView>(R.id.tv_tab_text)?.let {
                    if (isSelected) {
                        it.setTextColor(ValidityUtils.getColorRes(R.color.color_news_select_text))
                    } else {
                        it.setTextColor(ValidityUtils.getColorRes(R.color.color_news_unselect_text))
                    }
                }
            }
        }
    }
}
