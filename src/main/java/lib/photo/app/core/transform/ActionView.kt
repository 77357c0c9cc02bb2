/*
 * Links an edit panel to its host: the panel keeps one listener, and each event carries the
 * panel's mode so a single listener can serve several panels.
 */
package lib.photo.app.core.transform

import android.graphics.Bitmap
import android.view.View

/**
 * A panel view that reports to the screen: onPreview when a picture is picked, onActionFinished on
 * confirm and onActionCancelled on cancel.
 */
interface ActionView {
    fun setActionListener(listener: ActionListener)

    interface ActionListener {
        fun onActionCancelled(transformView: View, mode: Int)
        fun onActionFinished(mode: Int)
        fun onFinishEdit()
        fun onPreview(mode: Int, path: String?, bitmap: Bitmap?)
    }
}
