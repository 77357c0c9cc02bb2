/*
 * Contract for painting one indicator into a rectangle, given whether it is selected.
 */
package app.tabs

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

interface IndicatorDrawer {
    fun draw(selected: Boolean, drawRectF: RectF, paint: Paint, canvas: Canvas)
}
