/*
 * Converts dp to pixels at the system density, rounding to nearest.
 */
package lib.photo.app.util

import android.content.res.Resources

object Units {
    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
