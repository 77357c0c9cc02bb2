/*
 * Rebuilds a rounded rectangle from the current size on every draw and clips the canvas before the
 * image view paints. This rounds the corners whatever the drawable or scale type.
 */
package com.alvaza.learning.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that clips its picture to rounded corners.
 */
class RoundImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    /**
     * 12 dp in pixels; for example, 36 px at density 3.
     */
    private val radius = 12 * resources.displayMetrics.density
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        // The path is reset first, because addRoundRect adds to the existing path.
        path.reset()
        path.addRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, Path.Direction.CW)
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
