package app.photo.pager

import android.view.View

/**
 * Holds one inflated page view and the mode that goes with it.
 */
class PagerItem {
    var view: View? = null
    var mode: Int = 0

    fun setResId(resId: Int) {
        // The resource id is not stored.
    }
}
