/*
 * Keeps a page indicator in step with a ViewPager. bind copies the page count and current page,
 * then registers a listener that moves the indicator on each page selection.
 */
package app.tabs

import androidx.viewpager.widget.ViewPager
import com.cm.video.view.ViewPagerIndicator

class ViewPagerBinder(
    val viewPager: ViewPager,
    val indicator: ViewPagerIndicator
) {
    var pageListener: ViewPager.SimpleOnPageChangeListener? = null

    /**
     * Set the adapter before calling this, or the item count is skipped. Calling it twice adds a
     * second listener, and pageListener keeps only the latest one.
     */
    fun bind() {
        viewPager.adapter?.let { adapter ->
            indicator.setItemCount(adapter.count)
        }
        indicator.setCurrentIndex(viewPager.currentItem)
        val listener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                indicator.setCurrentIndex(position)
            }
        }
        pageListener = listener
        viewPager.addOnPageChangeListener(listener)
    }
}
