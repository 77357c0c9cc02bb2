package com.cm.video.main

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cm.lib.utils.UtilsLog
import app.base.BaseBindingActivity
import com.app.video.config.TabConfig
import com.app.video.config.TabConfigFactory
import app.video.VideoFactory
import app.video.tab.TabMgr
import app.ui.binding.MainBinding
import app.report.MainReporter
import app.report.TabReporter
import com.app.video.util.TabLayoutUtils
import com.app.video.util.ValidityUtils
import com.app.video.util.ViewHelper
import com.cm.video.R

class MainActivity : BaseBindingActivity<MainBinding>() {

    private val tabConfig = TabConfigFactory.create()

    fun getTabConfig(): TabConfig {
        return tabConfig
    }

    override fun inflateViewBinding(inflater: LayoutInflater): MainBinding {
        return MainBinding.inflate(inflater)
    }

    private fun setupViewPager() {
        getViewBinding().viewPager.setNoScroll(true)
        // The limit equals the tab count, so every tab page stays alive once created.
        getViewBinding().viewPager.offscreenPageLimit = tabConfig.getTabCount()

        val size = tabConfig.getTabCount()
        // Starts all null and is filled lazily by MainPagerAdapter.getItem.
        val fragments = Array<Fragment?>(size) { null }

        val viewPager = getViewBinding().viewPager
        viewPager.adapter = MainPagerAdapter(size, fragments, this, supportFragmentManager)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                TabReporter.instance.reportTabClick(tabConfig.getTabType(position).name)
                // Every page selection reports the tab click and asks VideoFactory's TabMgr to
                // switch to that tab type.
                VideoFactory.sInstance.createInstance(TabMgr::class.java)
                    .switchTab(tabConfig.getTabType(position))
            }
        })

        val tabLayout = getViewBinding().tabLayout
        if (tabConfig.getTabCount() == 1) {
            TabLayoutUtils.show(tabLayout)
        } else {
            TabLayoutUtils.hide(tabLayout)
        }
        tabLayout.setupWithViewPager(getViewBinding().viewPager)

        tabLayout.setCurrentTab(0)

        tabLayout.setOnTabSelectedListener { previous, position ->
            onTabSelected(this, previous, position)
        }
    }

    private fun onTabSelected(activity: MainActivity, previous: Int, position: Int) {
        // false jumps straight to the page without the smooth-scroll animation.
        activity.getViewBinding().viewPager.setCurrentItem(position, false)
    }

    override fun init() {
        MainReporter.instance.reportShow()
        ViewHelper.applyStatusBar(this)
        setupViewPager()
        initExtra()
    }

    //退出app提示
    private var lastBackPressTime = 0L
    override fun onBackPressed() {
        // The first press always shows the toast, since lastBackPressTime starts at 0. Presses at
        // 0 ms and 1500 ms exit. Presses at 0 ms and 2500 ms only show the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis()
            ValidityUtils.showToast(getString(R.string.exit_app_tip))
        } else {
            UtilsLog.log("returen", "click", null)
            super.onBackPressed()
        }
    }

    private fun initExtra() {

    }
}
