/*
 * bind copies the page count and current page once, then follows page changes.
 */
package app.sdk.core.widget

import androidx.viewpager2.widget.ViewPager2
import com.cm.video.view.ViewPagerIndicator

/**
 * Keeps the indicator's dots on the pager's page count and current page.
 */
class PagerIndicatorBinder(private val viewPager: ViewPager2, private val indicator: ViewPagerIndicator) {
    fun bind() {
        // The count is read only here, so the adapter must be set before bind, and later data
        // changes do not resize the dots.
        indicator.setItemCount(viewPager.adapter?.itemCount ?: 0)
        indicator.setCurrentIndex(viewPager.currentItem)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = indicator.setCurrentIndex(position)
        })
    }
}
