/*
 * Shortcuts that read colors, strings and sizes through the application held by VideoFactory,
 * check text for emptiness, and show plain toasts.
 */
package app.util

import android.text.TextUtils
import android.widget.Toast
import app.video.VideoFactory
import cm.lib.utils.UtilsSize
import support.toast.ToastShower

object ValidityUtils {
    fun getColorRes(resId: Int): Int {
        return VideoFactory.getApplication().resources.getColor(resId)
    }

    fun getStringRes(resId: Int): String {
        return VideoFactory.getApplication().resources.getString(resId)
    }

    /**
     * Null and zero-length text both count as empty; whitespace does not.
     */
    fun isEmptyText(text: CharSequence?): Boolean {
        return TextUtils.isEmpty(text)
    }

    fun isNotEmptyText(text: CharSequence?): Boolean {
        return !isEmptyText(text)
    }

    fun getStringText(resId: Int): String {
        return getStringRes(resId)
    }

    /**
     * Any exception while making or showing the toast is swallowed, so a failed toast shows
     * nothing.
     */
    fun showToast(message: String, duration:Int = Toast.LENGTH_SHORT) {
        try {
            val toast = Toast.makeText(VideoFactory.getApplication(), message, duration)
            ToastShower.show(toast)
        } catch (e: Exception) {

        }
    }

    fun dpToPx(dp: Int): Int {
        return UtilsSize.dpToPx(VideoFactory.getApplication(), dp)
    }
}
