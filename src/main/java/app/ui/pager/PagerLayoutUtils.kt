/*
 * Pads a ViewPager2's inner RecyclerView with clipping off so neighbouring pages show at the
 * edges, and adds a fixed gap between pages.
 */
package app.ui.pager

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.alvaza.learning.R

/**
 * 设置内边距与页面间距
 */
fun ViewPager2.setupPagerLayout() {
    // Keeps one page on each side laid out, so the edge pages are ready.
    offscreenPageLimit = 1
    (getChildAt(0) as RecyclerView).apply {
        val padding = resources.getDimensionPixelOffset(R.dimen.common_20dp)
        // 20dp plus 20dp, so 40dp on the left and right.
        val paddingHorizontal: Int =
            resources.getDimensionPixelOffset(R.dimen.common_20dp) + padding
        // 20dp plus 10dp, so 30dp on the top and bottom.
        val paddingVertical: Int =
            resources.getDimensionPixelOffset(R.dimen.common_20dp) + resources.getDimensionPixelOffset(
                R.dimen.common_10dp
            )
        this.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
        clipToPadding = false
    }

    val pageTransformer = CompositePageTransformer().apply {
        // getDimension gives a float, which is truncated here to whole pixels.
        val pageMargin = this@setupPagerLayout.resources.getDimension(R.dimen.common_20dp).toInt()
        this.addTransformer(MarginPageTransformer(pageMargin))
    }
    setPageTransformer(pageTransformer)
}
