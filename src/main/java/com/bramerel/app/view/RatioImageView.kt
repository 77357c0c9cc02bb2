/*
 * Measures from the width alone. The height spec and the drawable's own size are ignored.
 */
package com.bramerel.app.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image whose height is its width times ratio (height over width); no ratio leaves it square.
 */
class RatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    var ratio: Float? = null
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Width 400 with ratio 1.5 gives height 600.
        setMeasuredDimension(width, (width * (ratio ?: 1f)).toInt())
    }
}
