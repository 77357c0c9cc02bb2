/*
 * Underneath, the pager still pages horizontally. The page transformer undoes the horizontal
 * offset and adds a vertical one, and swapXY maps each touch so that vertical drags look
 * horizontal to ViewPager.
 */
package cm.videoplayer.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that pages up and down: each page is moved from the horizontal slot to the vertical
 * one, and touches are handed over with their axes swapped.
 */
class VerticalViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    init {
        setPageTransformer(false) { page: View, position: Float ->
            page.translationX = page.width * -position
            page.translationY = page.height * position
        }
    }

    private fun swapXY(ev: MotionEvent): MotionEvent {
        // y is scaled across the width and x across the height. On 1080x1920, (0, 1920) becomes
        // (1080, 0).
        ev.setLocation(ev.y / height * width, ev.x / width * height)
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        // The event is changed in place, so it is swapped back before being passed on. Swapping
        // twice gives back the original coordinates.
        swapXY(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean = super.onTouchEvent(swapXY(ev))
}
