/*
 * Small view helpers: one detaches a view so it can be added elsewhere, and the other sets up an
 * edge-to-edge status bar.
 */
package com.cm.video.helper

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

object ViewUtils {

    /**
     * Removes the view from its parent, if it has one.
     */
    fun detach(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * Lets the content draw under a transparent status bar with dark icons.
     */
    fun applyStatusBar(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        // Assigning here replaces every flag already on the decor view rather than adding to them.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
