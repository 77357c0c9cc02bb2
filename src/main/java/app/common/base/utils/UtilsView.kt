/*
 * Keeps the chosen font level through UtilsMMkv under its levelName, and scales dimen-based text
 * sizes by that level's levelValue.
 */
package app.common.base.utils

import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.DimenRes
import cm.lib.utils.UtilsMMkv
import com.cm.video.utils.FontLevel

object UtilsView {
    /**
     * The stored value is the levelName string, so renaming a level makes saved choices fall back
     * to small.
     */
    private const val KEY_FONT_LEVEL = "font_level"

    /**
     * The font level the font-size dialog stored; small until one is chosen.
     */
    var fontLevel: FontLevel
        get() = FontLevel.values().firstOrNull { it.levelName == UtilsMMkv.getString(KEY_FONT_LEVEL) }
            ?: FontLevel.FONT_LEVEL_SMALL
        set(value) = UtilsMMkv.putString(KEY_FONT_LEVEL, value.levelName)

    /**
     * Sets the dimen's size scaled by the current font level.
     */
    fun setViewTextSize(view: TextView, @DimenRes dimen: Int) {
        // getDimension already gives pixels, hence COMPLEX_UNIT_PX; a 14px dimen at levelValue 1.2
        // becomes 16.8px. The getter reads storage on every call.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.resources.getDimension(dimen) * fontLevel.levelValue)
    }
}
