/*
 * The photo list is read lazily from the intent and feeds both the preview strip and compose, so
 * preview and output use the same photos in the same order. Loading the previews is left to
 * PuzzleSettings.engine. With no engine the strip stays blank, yet saving still works because
 * compose decodes the files itself.
 */
package com.bramerel.app.main.puzzle

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.puzzle.kit.settings.PuzzleSettings
import app.sdk.album.ImageSaver
import app.sdk.core.ui.base.BaseActivity2
import app.sdk.util.BitmapUtils
import app.util.ValidityUtils
import com.bramerel.app.R
import com.huantansheng.easyphotos.models.album.entity.Photo
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Shows the chosen photos; save lays them row by row into one square-celled grid image, saved under
 * keyOfPuzzleSaveDir with the name prefix, and opens the result.
 */
class CMPuzzleActivity : BaseActivity2(R.layout.activity_puzzle) {
    private val photos: List<Photo> by lazy {
        intent.getParcelableArrayListExtra<Photo>("keyOfPuzzleFiles") ?: arrayListOf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val strip = findViewById<LinearLayout>(R.id.layoutPhotos)
        for (photo in photos) {
            val view = ImageView(this)
            // Width 0 with weight 1 splits the strip evenly among the photos.
            strip.addView(view, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            PuzzleSettings.engine?.loadPhoto(view, photo.path)
        }
        findViewById<View>(R.id.imageBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.textSave).setOnClickListener { save() }
    }

    private fun save() {
        val dir = intent.getStringExtra("keyOfPuzzleSaveDir")
        val prefix = intent.getStringExtra("keyOfPuzzleSaveNamePrefix") ?: ""
        // A missing save directory or an empty photo list skips composing. In either case, or when
        // saveToDir returns null, the failure toast shows. With no prefix, the file name begins
        // with an underscore.
        val path = if (dir == null || photos.isEmpty()) null else
            ImageSaver.saveToDir(compose(), dir, "${prefix}_${System.currentTimeMillis()}.jpg")
        if (path == null) {
            ValidityUtils.showToast(getString(R.string.photo_save_failed))
            return
        }
        ImageSaver.scanMedia(path)
        // The saved file serves both as the shown image and as the displayed save path; no
        // watermark path is passed.
        PuzzleResultActivity.startResult(this, path, null, path)
        finish()
    }

    private fun compose(): Bitmap {
        // Five photos give 3 columns and (5 + 2) / 3 = 2 rows, so a 1080 by 720 bitmap whose sixth
        // cell stays white.
        val columns = ceil(sqrt(photos.size.toDouble())).toInt()
        val rows = (photos.size + columns - 1) / columns
        val out = Bitmap.createBitmap(columns * CELL, rows * CELL, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        canvas.drawColor(Color.WHITE)
        // A photo that fails to decode is skipped, and its cell stays white.
        photos.forEachIndexed { i, photo ->
            val bmp = BitmapUtils.decodeFile(photo.path) ?: return@forEachIndexed
            // Centre square of the photo, scaled into its cell.
            val side = min(bmp.width, bmp.height)
            // For a 400 by 300 photo, side is 300 and src is (50, 0, 350, 300).
            val src = Rect((bmp.width - side) / 2, (bmp.height - side) / 2, (bmp.width + side) / 2, (bmp.height + side) / 2)
            // Index 4 with 3 columns lands in column 1, row 1, at x = 360, y = 360.
            val x = i % columns * CELL
            val y = i / columns * CELL
            canvas.drawBitmap(bmp, src, Rect(x, y, x + CELL, y + CELL), null)
        }
        return out
    }

    companion object {
        private const val CELL = 360
    }
}
