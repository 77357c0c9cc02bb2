/*
 * Gives album screens a shared permission request and a startLoading hook. The base hook does
 * nothing, so a subclass must call it itself, as AlbumActivity does from the checkPermission
 * callback.
 */
package base.photo.kit.ui.album

import android.Manifest
import app.sdk.core.ui.base.BaseActivity2
import cm.lib.utils.UtilsPermissions

/**
 * Album screens: they load once the storage permission is granted.
 */
abstract class BaseActivity(layoutRes: Int) : BaseActivity2(layoutRes) {

    /**
     * Empty here; subclasses override it with their first load.
     */
    open fun startLoading() {
    }

    /**
     * Asks for storage, and the camera too when withCamera is true; callback gets whether all were granted.
     */
    fun checkPermission(withCamera: Boolean, callback: (Boolean) -> Unit) {
        val permissions = mutableListOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (withCamera) permissions.add(Manifest.permission.CAMERA)
        // Only the combined granted flag reaches the caller. The other two values UtilsPermissions
        // passes back are ignored.
        UtilsPermissions.requestPermission(this, permissions.toTypedArray()) { allGranted, _, _ ->
            callback(allGranted)
        }
    }
}
