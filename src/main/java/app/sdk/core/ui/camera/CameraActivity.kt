/*
 * onCreate adds the camera fragment once and sets this activity as its delegate on every creation;
 * the capture callback saves the frame, tells the media scanner, opens the viewer and closes the
 * camera.
 */
package app.sdk.core.ui.camera

import android.os.Bundle
import app.sdk.album.ImageSaver
import app.sdk.core.ui.base.BaseActivity2
import com.bramerel.app.R
import com.bramerel.app.main.pictake.CustomCameraFragment
import com.bramerel.app.main.pictake.PhotoShowActivity
import org.lasque.tusdk.impl.components.camera.TuCameraFragment

/**
 * Hosts the camera; a capture is saved to DCIM/Camera and shown in the camera-roll viewer.
 */
class CameraActivity : BaseActivity2(R.layout.activity_camera), TuCameraFragment.Delegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.camera_container, CustomCameraFragment()).commitNow()
        }
        (supportFragmentManager.findFragmentById(R.id.camera_container) as TuCameraFragment).setDelegate(this)
    }

    override fun onTuCameraFragmentCaptured(fragment: TuCameraFragment, frame: android.graphics.Bitmap) {
        // When saving fails nothing else happens and the camera stays open.
        val path = ImageSaver.saveToCameraDir(frame) ?: return
        ImageSaver.scanMedia(path)
        PhotoShowActivity.start(this)
        finish()
    }
}
