/*
 * Displays the image at the KEY_PATH extra, sets the title from a process-wide savedTitle and
 * shows the KEY_SAVED_PATH text. startResult packs the three extras. A title must be set through
 * saveTitle before the screen opens.
 */
package com.bramerel.app.main.puzzle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.sdk.album.ImageSaver
import app.sdk.core.ui.base.BaseActivity2
import app.sdk.core.util.ImageLoader
import com.bramerel.app.R

/**
 * Shows a finished image with the saved title and where it was saved; share sends it on.
 */
class PuzzleResultActivity : BaseActivity2(R.layout.activity_puzzle_result) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val path = intent.getStringExtra(KEY_PATH)
        ImageLoader.load(findViewById(R.id.image), path)
        // An empty savedTitle falls back to photo_result. A non-empty one stays in effect for
        // every later result until saveTitle replaces it.
        findViewById<TextView>(R.id.textTitle).text = savedTitle.ifEmpty { getString(R.string.photo_result) }
        // A missing saved path shows as empty text.
        findViewById<TextView>(R.id.textPath).text = intent.getStringExtra(KEY_SAVED_PATH) ?: ""
        findViewById<View>(R.id.imageBack).setOnClickListener { onBackPressed() }
        // Shares the same path that was loaded, which is null if the extra was missing.
        findViewById<TextView>(R.id.textShare).setOnClickListener { ImageSaver.shareImage(this, path) }
    }

    companion object {
        const val KEY_PATH = "key_path"
        const val KEY_WATERMARK_PATH = "key_watermark_path"
        const val KEY_SAVED_PATH = "key_saved_path"

        /**
         * The title the next result shows.
         */
        private var savedTitle: CharSequence = ""

        fun saveTitle(text: CharSequence) {
            savedTitle = text
        }

        /**
         * watermarkPath and savedPath may be null; the extras are put either way.
         */
        fun startResult(context: Context, path: String, watermarkPath: String?, savedPath: String?) {
            context.startActivity(Intent(context, PuzzleResultActivity::class.java)
                .putExtra(KEY_PATH, path)
                .putExtra(KEY_WATERMARK_PATH, watermarkPath)
                .putExtra(KEY_SAVED_PATH, savedPath))
        }
    }
}
