/*
 * Renders the theme watermark drawable for index 0 into a bitmap and saves it as a PNG named
 * watermark. It returns what saveNamedPng gives back, or null when the drawable is missing.
 */
package lib.photo.app.core.watermark.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import app.sdk.ThemeResolver
import app.sdk.album.ImageSaver

/**
 * The watermark of the present style, drawn into a PNG file that save screens decode.
 */
object WatermarkHelper {

    fun getWatermarkPath(context: Context): String? {
        val drawable = ContextCompat.getDrawable(context, ThemeResolver.getWatermark(0)) ?: return null
        // A drawable with no intrinsic size reports -1, so a 140 by 70 bitmap is used instead.
        val w = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 140
        val h = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 70
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(Canvas(bitmap))
        return ImageSaver.saveNamedPng(context, "watermark", bitmap)
    }
}
