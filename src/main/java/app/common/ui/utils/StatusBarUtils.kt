/*
 * Sets how the status bar looks for one Activity: content laid out under a transparent bar, and
 * the icon colour through the compat insets controller.
 */
package app.common.ui.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.core.view.WindowInsetsControllerCompat

object StatusBarUtils {
    /**
     * Lets the content draw under a transparent status bar.
     */
    fun setStatusBarTransparent(activity: Activity) {
        // LAYOUT_FULLSCREEN lets the content reach under the bar and LAYOUT_STABLE keeps the
        // insets steady; assigning replaces every earlier systemUiVisibility flag.
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * light = dark icons for a light bar; false = white icons.
     */
    fun setStatusBarLightMode(activity: Activity, light: Boolean) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = light
    }
}
