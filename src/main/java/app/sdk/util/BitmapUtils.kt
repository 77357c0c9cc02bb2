/*
 * Bitmap helpers that each return a new bitmap: decoding, rotating and flipping through a matrix,
 * and a two-pass box blur computed on a pixel array.
 */
package app.sdk.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

object BitmapUtils {
    /**
     * A null path gives null without decoding.
     */
    fun decodeFile(path: String?): Bitmap? = path?.let { BitmapFactory.decodeFile(it) }

    fun rotate(bitmap: Bitmap, degree: Int): Bitmap? {
        val matrix = Matrix().apply { postRotate(degree.toFloat()) }
        // filter true smooths the result, and an angle that is not a multiple of 90 grows the
        // bitmap to fit the rotated bounds.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Mirrors the bitmap: mode 0 left-right, any other mode top-bottom.
     */
    fun flip(bitmap: Bitmap?, mode: Int): Bitmap? {
        bitmap ?: return null
        val matrix = Matrix().apply {
            // A negative scale mirrors across that axis, and createBitmap moves the result back
            // into its bounds.
            if (mode == 0) postScale(-1f, 1f) else postScale(1f, -1f)
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Box blur over radius pixels each way, horizontal then vertical.
     */
    fun blur(bitmap: Bitmap, radius: Int): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val tmp = IntArray(w * h)
        boxPass(pixels, tmp, w, h, radius, 1, w)
        boxPass(tmp, pixels, h, w, radius, w, 1)
        // copy gives a mutable ARGB_8888 bitmap of the same size for setPixels, leaving the input
        // untouched.
        val out = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }

    // Averages each line of len pixels (step apart) over the window; lines are stride apart.
    private fun boxPass(src: IntArray, dst: IntArray, len: Int, lines: Int, radius: Int, step: Int, stride: Int) {
        for (line in 0 until lines) {
            val base = line * stride
            for (i in 0 until len) {
                var a = 0; var red = 0; var g = 0; var b = 0
                // The window is cut at the edges and n counts only the pixels inside, so radius 2
                // at i 0 averages 3 pixels.
                val from = maxOf(0, i - radius)
                val to = minOf(len - 1, i + radius)
                for (k in from..to) {
                    val c = src[base + k * step]
                    // ushr keeps alpha unsigned; shr would sign-extend the top byte.
                    a += c ushr 24; red += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                }
                val n = to - from + 1
                // Integer division truncates each channel average.
                dst[base + i * step] = (a / n shl 24) or (red / n shl 16) or (g / n shl 8) or (b / n)
            }
        }
    }
}
