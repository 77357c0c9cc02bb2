/*
 * Hosts the main tabbed screen. init reports the show, styles the status bar and then calls
 * setupViewPager. That method ties a non-swipeable ViewPager, MainPagerAdapter and the custom tab
 * layout to one TabProvider. A tab tap moves the pager without animation. Each page selection
 * reports the tab and asks the TabMgr from VideoFactory to switch to that tab's type. Leaving
 * takes two back presses within two seconds.
 */
package com.cm.video.main

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cm.lib.utils.UtilsLog
import app.base.BaseBindingActivity
import app.tabs.TabProvider
import app.tabs.TabRepository
import app.video.VideoFactory
import app.video.tab.TabMgr
import app.ui.binding.MainBinding
import app.report.MainReporter
import app.report.TabReporter
import app.util.hide
import app.util.show
import app.util.ValidityUtils
import com.cm.video.helper.ViewUtils
import com.cm.video.R

class MainActivity : BaseBindingActivity<MainBinding>() {

    /**
     * Built once per activity; MainPagerAdapter reads it back through getTabConfig to create each
     * tab's fragment.
     */
    private val tabConfig = TabRepository.createProvider()

    fun getTabConfig(): TabProvider {
        return tabConfig
    }

    override fun inflateViewBinding(inflater: LayoutInflater): MainBinding {
        return MainBinding.inflate(inflater)
    }

    private fun setupViewPager() {
        viewBinding.viewPager.setNoScroll(true)
        // A limit equal to the tab count keeps every created tab page attached instead of
        // destroying far pages.
        viewBinding.viewPager.offscreenPageLimit = tabConfig.tabCount

        val size = tabConfig.tabCount
        // Shared with the adapter, which fills a slot on first request and returns the stored
        // fragment afterwards.
        val fragments = Array<Fragment?>(size) { null }

        val viewPager = viewBinding.viewPager
        viewPager.adapter = MainPagerAdapter(size, fragments, this, supportFragmentManager)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                TabReporter.reportTabClick(tabConfig.getTabType(position).name)
                VideoFactory.getInstance().createInstance(TabMgr::class.java)
                    .switchTab(tabConfig.getTabType(position))
            }
        })

        val tabLayout = viewBinding.tabLayout
        // With a single tab the bar is hidden, and the pager still shows that one page.
        if (tabConfig.tabCount > 1) {
            tabLayout.show()
        } else {
            tabLayout.hide()
        }
        tabLayout.setTabProvider(tabConfig)
        tabLayout.setupWithViewPager(viewBinding.viewPager)

        tabLayout.setCurrentTab(0)

        // The previous index is ignored; only the new position drives the pager.
        tabLayout.setOnTabSelectedListener { previous, position ->
            onTabSelected(this, previous, position)
        }
    }

    private fun onTabSelected(activity: MainActivity, previous: Int, position: Int) {
        activity.viewBinding.viewPager.setCurrentItem(position, false)
    }

    override fun init() {
        MainReporter.reportShow()
        ViewUtils.applyStatusBar(this)
        setupViewPager()
        initExtra()
    }

    //退出app提示
    private var lastBackPressTime = 0L
    override fun onBackPressed() {
        // lastBackPressTime starts at 0, so the first press always shows the toast; e.g. presses
        // at 0 and 1500 ms exit, while at 0 and 2500 ms the second only shows the toast again and
        // restarts the window.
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
