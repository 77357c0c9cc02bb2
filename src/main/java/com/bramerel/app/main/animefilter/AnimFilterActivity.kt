/*
 * Decodes the photo whose path is in the Intent and runs it once through a colour matrix into a
 * new ARGB bitmap. It then shows that bitmap and passes it to EditImageActivity.saveAndFinish when
 * save is tapped.
 */
package com.bramerel.app.main.animefilter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.sdk.core.ui.base.BaseActivity2
import app.sdk.util.BitmapUtils
import com.bramerel.app.R
import com.bramerel.app.main.album.PhotoConst
import com.bramerel.app.main.image.EditImageActivity

/**
 * Shows the photo through a comic colour filter (strong saturation and contrast); save writes it
 * under the app dir.
 */
class AnimFilterActivity : BaseActivity2(R.layout.activity_photo_work) {
    private var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.textTitle).setText(R.string.photo_anim)
        // A failed decode leaves bitmap null, so the image view is empty and save is given null.
        bitmap = BitmapUtils.decodeFile(intent.getStringExtra(KEY_PATH))?.let { filter(it) }
        findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)
        findViewById<View>(R.id.imageBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.textSave).setOnClickListener {
            EditImageActivity.saveAndFinish(this, bitmap, PhotoConst.getAppDirPath(this), "anim")
        }
    }

    private fun filter(src: Bitmap): Bitmap {
        // A saturation of 1 would leave colours unchanged; 1.8 pushes them 80% further from grey.
        val matrix = ColorMatrix().apply { setSaturation(1.8f) }
        val contrast = 1.3f
        // This offset keeps mid-grey fixed: 128 * (1 - 1.3) = -38.4, so a channel of 128 maps to
        // 128. A channel of 200 maps to 221.6 and 50 maps to 26.6.
        val shift = 128 * (1 - contrast)
        // postConcat applies contrast after saturation. Alpha passes through unchanged, and
        // results are clamped to 0 to 255, so 240 becomes 273.6 and then 255.
        matrix.postConcat(ColorMatrix(floatArrayOf(
            contrast, 0f, 0f, 0f, shift, 0f, contrast, 0f, 0f, shift,
            0f, 0f, contrast, 0f, shift, 0f, 0f, 0f, 1f, 0f
        )))
        // A new bitmap of the same size, so the decoded source is left unchanged.
        val out = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        // Drawing through the paint's colour filter applies the matrix to every pixel.
        Canvas(out).drawBitmap(src, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) })
        return out
    }

    companion object {
        const val KEY_PATH = "key_path"

        fun start(context: Context, path: String?) {
            context.startActivity(Intent(context, AnimFilterActivity::class.java).putExtra(KEY_PATH, path))
        }
    }
}
