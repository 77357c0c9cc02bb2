/*
 * A factory for one panel view; callers check isAvailable before createView, which may return
 * null.
 */
package lib.photo.app.core.transform.panel

import android.content.Context
import android.view.View

/**
 * Makes a panel's view; isAvailable is false when the panel cannot be shown.
 */
interface TransformView {
    fun isAvailable(): Boolean

    fun createView(context: Context): View?
}
