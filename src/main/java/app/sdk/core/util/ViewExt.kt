/*
 * View shorthands over app.util.setVisible, and a pixel text size setter that, unlike UtilsView,
 * ignores the font level.
 */
package app.sdk.core.util

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.DimenRes
import app.util.setVisible

fun View.hideIf(hide: Boolean) = setVisible(!hide)

fun View.showIf(show: Boolean) = setVisible(show)

fun setTextSizeDimen(view: TextView, @DimenRes dimen: Int) =
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.resources.getDimension(dimen))
