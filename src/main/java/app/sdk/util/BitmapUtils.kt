package app.sdk.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

object BitmapUtils {
    fun decodeFile(path: String?): Bitmap? = path?.let { BitmapFactory.decodeFile(it) }

    fun rotate(bitmap: Bitmap, degree: Int): Bitmap? {
        val matrix = Matrix().apply { postRotate(degree.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Mirrors the bitmap: mode 0 left-right, any other mode top-bottom.
     */
    fun flip(bitmap: Bitmap?, mode: Int): Bitmap? {
        bitmap ?: return null
        val matrix = Matrix().apply {
            if (mode == 0) postScale(-1f, 1f) else postScale(1f, -1f)
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
