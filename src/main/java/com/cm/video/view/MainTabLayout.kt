/*
 * Builds one equal-width child per provider tab and keeps exactly one selected. A tap selects its
 * tab and then reports the previous and new index, while a pager swipe selects the tab without
 * calling the listener.
 */
package com.cm.video.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.tabs.TabProvider

/**
 * The bottom tab bar: one MainTabView per page of the provider, kept in step with the pager.
 */
class MainTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var listener: ((previous: Int, position: Int) -> Unit)? = null
    /**
     * Stays -1 until a tab is selected, so the first tap reports -1 as previous.
     */
    private var current = -1

    fun setTabProvider(provider: TabProvider) {
        // Clears the earlier tabs so a provider can be set again.
        removeAllViews()
        for (i in 0 until provider.tabCount) {
            val tab = provider.getTabView(context, i)
            tab.setOnClickListener {
                val previous = current
                // previous is read first because setCurrentTab overwrites current.
                setCurrentTab(i)
                listener?.invoke(previous, i)
            }
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = setCurrentTab(position)
        })
    }

    fun setCurrentTab(position: Int) {
        current = position
        for (i in 0 until childCount) getChildAt(i).isSelected = i == position
    }

    fun setOnTabSelectedListener(listener: (previous: Int, position: Int) -> Unit) {
        this.listener = listener
    }
}
