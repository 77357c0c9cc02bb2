/*
 * Album scan listener: completion is required, messages default to a toast, and the photo hooks
 * default to no-ops.
 */
package app.sdk.album

import cm.logic.utils.ToastUtils
import com.huantansheng.easyphotos.models.album.entity.Photo

interface AlbumCallback {
    fun onScanFinished()
    fun showMessage(message: String) {
        ToastUtils.show(message)
    }

    fun onPhotosSelected(photos: MutableList<Photo>) {}
    fun onPortraitsReady(portraits: MutableList<Photo>) {}
}
