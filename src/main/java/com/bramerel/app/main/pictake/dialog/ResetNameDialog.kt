/*
 * Prompts for a new base name in an EditText prefilled with the current one, then renames the file
 * within its folder. On success the Photo object itself is updated, both the old and new paths are
 * rescanned, and the callback fires. Otherwise the dialog simply closes.
 */
package com.bramerel.app.main.pictake.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.widget.EditText
import app.sdk.album.ImageSaver
import com.bramerel.app.R
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.File

/**
 * Renames the photo's file, keeping its extension; the activity, as ResetFileDialog.Callback,
 * hears of the change.
 */
class ResetNameDialog(private val activity: Activity, private val photo: Photo?) {

    fun showAt(anchor: View) {
        val photo = photo ?: return
        val file = File(photo.path)
        val input = EditText(activity).apply { setText(file.nameWithoutExtension) }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.photo_rename)
            .setView(input)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                // For IMG_1.jpg and the input " trip ", trimming gives trip and the target is
                // trip.jpg. A file without an extension gets the bare name.
                val target = File(file.parentFile, if (file.extension.isEmpty()) name else "$name.${file.extension}")
                // Empty input, an existing target (which includes the unchanged name) or a failed
                // renameTo leaves everything as it was.
                if (name.isNotEmpty() && !target.exists() && file.renameTo(target)) {
                    photo.path = target.absolutePath
                    photo.name = target.name
                    ImageSaver.scanMedia(file.absolutePath)
                    ImageSaver.scanMedia(target.absolutePath)
                    (activity as? ResetFileDialog.Callback)?.onPhotoChanged(photo)
                }
            }
            .create()
        // Opens near the anchor, at the top end of the screen.
        dialog.window?.attributes?.let {
            it.gravity = Gravity.TOP or Gravity.END
            // The y offset counts from the top edge, using the anchor's bottom coordinate within
            // its parent.
            it.y = anchor.bottom
        }
        dialog.show()
    }
}
