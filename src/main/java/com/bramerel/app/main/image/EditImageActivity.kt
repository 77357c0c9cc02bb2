/*
 * Decodes the image at KEY_PATH once in onCreate, blurs it when KEY_RADIUS is positive, and keeps
 * that bitmap for saving. saveAndFinish is shared with other screens that save a bitmap the same
 * way.
 */
package com.bramerel.app.main.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.sdk.album.ImageSaver
import app.sdk.core.ui.base.BaseActivity2
import app.sdk.util.BitmapUtils
import app.util.ValidityUtils
import com.bramerel.app.R

/**
 * Shows the photo (blurred when a radius is given); save writes it as a JPEG under the given dir.
 */
class EditImageActivity : BaseActivity2(R.layout.activity_photo_work) {
    private var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as 0, which gives the plain edit title and no blur; only
        // startBokeh sets it.
        val radius = intent.getIntExtra(KEY_RADIUS, 0)
        findViewById<TextView>(R.id.textTitle).setText(if (radius > 0) R.string.photo_bokeh else R.string.photo_edit)
        // A path that cannot be decoded leaves bitmap null, so the image stays empty and save
        // reports failure.
        bitmap = BitmapUtils.decodeFile(intent.getStringExtra(KEY_PATH))?.let {
            if (radius > 0) BitmapUtils.blur(it, radius) else it
        }
        findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)
        findViewById<View>(R.id.imageBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.textSave).setOnClickListener { save() }
    }

    private fun save() {
        // Both start methods put KEY_DIR, so the extra is present whenever the screen is opened
        // through them.
        saveAndFinish(this, bitmap, intent.getStringExtra(KEY_DIR)!!, "edit")
    }

    companion object {
        const val KEY_PATH = "key_path"
        const val KEY_DIR = "key_dir"
        const val KEY_RADIUS = "key_radius"

        /**
         * Saves bitmap as a JPEG named prefix_<time> in dir, scans it, toasts where it went and closes; a failed
         * save is toasted and the screen stays.
         */
        fun saveAndFinish(activity: Activity, bitmap: Bitmap?, dir: String, prefix: String) {
            // With prefix edit, the file is named edit_ followed by the current milliseconds and
            // .jpg. A null bitmap skips the save and falls into the failure branch.
            val path = bitmap?.let { ImageSaver.saveToDir(it, dir, "${prefix}_${System.currentTimeMillis()}.jpg") }
            if (path == null) {
                ValidityUtils.showToast(activity.getString(R.string.photo_save_failed))
                return
            }
            ImageSaver.scanMedia(path)
            ValidityUtils.showToast(activity.getString(R.string.photo_saved, path))
            activity.finish()
        }

        fun start(context: Context, path: String?, dir: String) {
            context.startActivity(Intent(context, EditImageActivity::class.java)
                .putExtra(KEY_PATH, path).putExtra(KEY_DIR, dir))
        }

        /**
         * Differs from start only by KEY_RADIUS, and a radius of 0 or less behaves like start.
         */
        fun startBokeh(context: Context, path: String?, dir: String, radius: Int) {
            context.startActivity(Intent(context, EditImageActivity::class.java)
                .putExtra(KEY_PATH, path).putExtra(KEY_DIR, dir).putExtra(KEY_RADIUS, radius))
        }
    }
}
