/*
 * Builds an OK-only AlertDialog describing one Photo's file on disk. Four values go into
 * photo_detail_text, in this order: file name, absolute path, size formatted for the device, and
 * last-modified time.
 */
package com.bramerel.app.main.pictake.dialog

import android.app.Activity
import android.app.AlertDialog
import android.text.format.Formatter
import com.bramerel.app.R
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shows the photo's name, path, size and date.
 */
class PhotoDetailDialog(private val activity: Activity, private val photo: Photo?) {

    fun show(cancelable: Boolean, cancelOnTouchOutside: Boolean) {
        // A null photo shows nothing.
        val photo = photo ?: return
        val file = File(photo.path)
        // File.lastModified and File.length both give 0 for a missing file. The dialog still
        // opens, showing a zero size and the epoch time.
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(file.lastModified()))
        AlertDialog.Builder(activity)
            .setTitle(R.string.photo_detail)
            .setMessage(activity.getString(R.string.photo_detail_text, file.name, file.absolutePath,
                Formatter.formatFileSize(activity, file.length()), date))
            .setPositiveButton(android.R.string.ok, null)
            .setCancelable(cancelable)
            .create().apply { setCanceledOnTouchOutside(cancelOnTouchOutside) }
            .show()
    }
}
