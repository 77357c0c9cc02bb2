/*
 * Each drag is measured from where it started. On down, the raw Y and the current height are
 * recorded; each move then sets the height from the distance moved, clamped to the allowed range.
 */
package com.bramerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * A panel that grows upwards when dragged, from its first laid-out height (initHeight) by at most
 * scrollRange; each new height goes to the scroll listener.
 */
open class CustomTouchLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var initHeight = 0
    /**
     * 120dp in pixels, for example 360 at density 3.
     */
    var scrollRange = (120 * resources.displayMetrics.density).toInt()
    private var scrollListener: ((Int) -> Unit)? = null
    private var downY = 0f
    private var downHeight = 0

    init {
        orientation = VERTICAL
    }

    fun setOnScrollListener(listener: (Int) -> Unit) {
        scrollListener = listener
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Set only while still 0, so a value set beforehand is kept. A zero first height leaves
        // the capture to the next layout.
        if (initHeight == 0) initHeight = height
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.rawY
                downHeight = height
            }
            MotionEvent.ACTION_MOVE -> {
                // Moving up lowers rawY and grows the panel. Down at 1000 with height 300, then a
                // move to 900, gives 400, clamped between initHeight and initHeight plus
                // scrollRange.
                val newHeight = (downHeight + downY - event.rawY).toInt().coerceIn(initHeight, initHeight + scrollRange)
                // Reassigning layoutParams makes the view lay out again at the new height.
                layoutParams = layoutParams.also { it.height = newHeight }
                scrollListener?.invoke(newHeight)
            }
        }
        // Consuming every event keeps the rest of the gesture coming here.
        return true
    }
}
