/*
 * Shows a cancel/OK confirmation for one Photo and, on OK, deletes the file at its path. Only a
 * successful delete leads further: the media store is rescanned for that path and the activity is
 * told, if it implements Callback. A failed delete ends silently.
 */
package com.bramerel.app.main.pictake.dialog

import android.app.Activity
import android.app.AlertDialog
import app.sdk.album.ImageSaver
import com.bramerel.app.R
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.File

/**
 * Asks before deleting the photo's file; the activity, as Callback, hears of the deletion.
 */
class DeletePicDialog(private val activity: Activity, private val photo: Photo?) {

    interface Callback {
        fun onPhotoDeleted(photo: Photo)
    }

    /**
     * cancelable governs the back key and cancelOnTouchOutside governs taps outside the dialog.
     * Both pass straight to the AlertDialog.
     */
    fun show(cancelable: Boolean, cancelOnTouchOutside: Boolean) {
        // A null photo shows no dialog at all.
        val photo = photo ?: return
        AlertDialog.Builder(activity)
            .setMessage(R.string.photo_delete_confirm)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                if (File(photo.path).delete()) {
                    ImageSaver.scanMedia(photo.path)
                    (activity as? Callback)?.onPhotoDeleted(photo)
                }
            }
            .setCancelable(cancelable)
            .create().apply { setCanceledOnTouchOutside(cancelOnTouchOutside) }
            .show()
    }
}
