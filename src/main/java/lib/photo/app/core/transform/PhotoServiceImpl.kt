/*
 * Holds the bound screen weakly, so the service never keeps it alive. Each factory reads the
 * screen at call time, so a later bind changes which screen it uses.
 */
package lib.photo.app.core.transform

import android.app.Activity
import androidx.activity.ComponentActivity
import lib.photo.app.core.transform.panel.PickPanel
import lib.photo.app.core.transform.panel.TransformView
import java.lang.ref.WeakReference

/**
 * Both modes give a PickPanel; it needs the bound screen to open the album.
 */
class PhotoServiceImpl : PhotoService {
    private var activity = WeakReference<Activity>(null)

    override fun bind(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    override fun createTransform(mode: Int): TransformView? {
        if (mode != 1 && mode != 16) return null
        return object : TransformView {
            override fun isAvailable() = activity.get() is ComponentActivity

            override fun createView(context: android.content.Context) =
                PickPanel(context, activity.get() as ComponentActivity, mode)
        }
    }
}
