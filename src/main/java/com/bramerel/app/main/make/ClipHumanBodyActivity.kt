/*
 * Shows the decoded photo and, on done, copies it as the clip. How the clip is stored depends on
 * whether the screen was started for a result, which callingActivity tells apart.
 */
package com.bramerel.app.main.make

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
import com.bramerel.app.R
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.main.album.PhotoConst
import com.bramerel.app.main.image.EditImageActivity

/**
 * Plain stand-in for the human-body cutout, which no served package does: the whole photo is taken
 * as the clip. Done saves it as a PNG and returns a PortraitInfo; started plainly (no caller waits for a
 * result), it saves the clip in the app's photo folder instead.
 */
class ClipHumanBodyActivity : BaseActivity2(R.layout.activity_photo_work) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val path = intent.getStringExtra(KEY_PATH)
        val bitmap = BitmapUtils.decodeFile(path)
        findViewById<TextView>(R.id.textTitle).setText(R.string.photo_clip)
        findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)
        findViewById<View>(R.id.imageBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.textSave).setOnClickListener {
            // An immutable ARGB_8888 copy keeps the saved clip separate from the bitmap on screen;
            // a photo that cannot be decoded gives a null clip.
            val clip = bitmap?.copy(Bitmap.Config.ARGB_8888, false)
            // callingActivity is null after a plain startActivity such as start below. The clip
            // then goes to the app folder with prefix clip, and the screen closes only if that
            // save works.
            if (callingActivity == null) return@setOnClickListener EditImageActivity.saveAndFinish(this, clip, PhotoConst.getAppDirPath(this), "clip")
            val clipPath = ImageSaver.saveNamedPng(this, "clip_${System.currentTimeMillis()}", clip)
            // If either path is missing, no result is set, and finishing then hands the caller
            // RESULT_CANCELED.
            if (path != null && clipPath != null) {
                setResult(Activity.RESULT_OK, Intent().putExtra(KEY_RESULT, PortraitInfo(path, clipPath)))
            }
            finish()
        }
    }

    companion object {
        const val KEY_PATH = "key_path"
        const val KEY_RESULT = "key_portrait_info"

        @JvmStatic
        fun start(context: Context, path: String?) {
            context.startActivity(Intent(context, ClipHumanBodyActivity::class.java).putExtra(KEY_PATH, path))
        }
    }
}
