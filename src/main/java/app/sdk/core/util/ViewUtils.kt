/*
 * The visibility helpers switch between VISIBLE and GONE, never INVISIBLE; the others turn off
 * RecyclerView change animations and clip views to rounded outlines.
 */
package app.sdk.core.util

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.util.ValidityUtils

object ViewUtils {
    fun gone(view: View) {
        view.visibility = View.GONE
    }

    fun visible(view: View) {
        view.visibility = View.VISIBLE
    }

    fun show(view: View) = visible(view)

    fun hide(view: View) = gone(view)

    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Item changes redraw in place, without the change animation.
     */
    fun setupList(recyclerView: RecyclerView) {
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    /**
     * Clips the view to a rounded rectangle with the given radius in dp.
     */
    fun setRoundCorner(view: View, dp: Int) {
        // The pixel radius is computed once, when this is called.
        val radius = ValidityUtils.dpToPx(dp).toFloat()
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                // The size is read on every outline request, so the rounding follows later
                // resizes.
                outline.setRoundRect(0, 0, v.width, v.height, radius)
            }
        }
        // Without this, the outline only shapes the shadow and content draws unclipped.
        view.clipToOutline = true
    }
}
