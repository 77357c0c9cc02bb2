/*
 * Draws itemCount dots in a centred row. Each dot is as wide as the view is tall, with one dot's
 * width between dots, and both setters trigger a redraw.
 */
package com.cm.video.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.tabs.IndicatorDrawer

/**
 * A row of dots, one per page, the current one highlighted.
 */
class ViewPagerIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var itemCount = 0
        private set
    var currentIndex = 0
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val drawer = object : IndicatorDrawer {
        override fun draw(selected: Boolean, drawRectF: RectF, paint: Paint, canvas: Canvas) {
            paint.color = if (selected) Color.parseColor("#FF4A6CF7") else Color.LTGRAY
            canvas.drawOval(drawRectF, paint)
        }
    }

    fun setItemCount(count: Int) {
        itemCount = count
        invalidate()
    }

    fun setCurrentIndex(index: Int) {
        currentIndex = index
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val size = height.toFloat()
        // The row is size*(2n-1) wide: at width 300, height 10 and 3 dots it is 50 wide, so the
        // dots start at 125, 145 and 165.
        val start = (width - size * (itemCount * 2 - 1)) / 2
        for (i in 0 until itemCount) {
            rect.set(start + i * size * 2, 0f, start + i * size * 2 + size, size)
            // An index outside 0 until itemCount highlights nothing, and 0 dots draws nothing.
            drawer.draw(i == currentIndex, rect, paint, canvas)
        }
    }
}
