/*
 * Edits one text layer. An incoming TextResult, if any, fills the field first. Confirming
 * non-blank text saves the rendered bitmap as a temp image and returns RESULT_OK with the text and
 * path. Blank text or cancel finishes with no result.
 */
package lib.photo.app.ui.edit

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import app.sdk.album.ImageSaver
import com.bramerel.app.R

/**
 * The text layer's editor: the confirmed text is drawn into a PNG, returned with the text.
 */
class TextEditActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_edit)
        val input = findViewById<EditText>(R.id.et_text)
        (intent.getSerializableExtra(TextResultContract.KEY_TEXT_RESULT) as TextResult?)?.let { input.setText(it.text) }
        findViewById<View>(R.id.tv_cancel).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            val text = input.text.toString()
            if (text.isNotBlank()) {
                val path = ImageSaver.saveTempImage(this, drawText(text), true)
                setResult(RESULT_OK, Intent().putExtra(TextResultContract.KEY_TEXT_RESULT, TextResult(text, path)))
            }
            finish()
        }
    }

    private fun drawText(text: String): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        // 32 dp in pixels, so at density 2 the text is 64 px.
        paint.textSize = 32 * resources.displayMetrics.density
        val metrics = paint.fontMetrics
        val bitmap = Bitmap.createBitmap(
            paint.measureText(text).toInt() + 2, (metrics.bottom - metrics.top).toInt() + 2, Bitmap.Config.ARGB_8888
        )
        // top is negative, so baseline 1 - top puts the ascent 1 px below the edge: with top at
        // -60 the baseline is at y 61, and the extra 2 px give a 1 px margin on each side.
        Canvas(bitmap).drawText(text, 1f, 1 - metrics.top, paint)
        return bitmap
    }
}
