/*
 * Starts CameraActivity from the given activity with a plain intent and no extras.
 */
package app.sdk.core.ui.camera

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Opens the camera screen.
 */
class CameraLauncher {
    fun launch(activity: AppCompatActivity) {
        activity.startActivity(Intent(activity, CameraActivity::class.java))
    }
}
