/*
 * Shows a centered toast on the application context. Its view is a TextView with white 16sp text,
 * a selector background and 10dp padding, and ToastShower shows it.
 */
package app.util

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import app.video.VideoFactory
import com.cm.video.R
import androidx.core.content.ContextCompat
import support.toast.ToastShower

object ToastHelper {

    fun showToast(content: String, duration: Int = Toast.LENGTH_SHORT) {
        val context = VideoFactory.getApplication()
        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0)
        TextView(context).let { text ->
            text.setText(content)
            text.background = ContextCompat.getDrawable(context, R.drawable.selector_button_select)
            text.setTextColor(Color.WHITE)
            text.setTextSize(16f)
            // Converts dp to pixels, so at 3x density 10 becomes 30px on each side.
            val padding = ValidityUtils.dpToPx(10)
            text.setPadding(padding, padding, padding, padding)
            toast.setView(text)
        }
        toast.setDuration(duration)
        ToastShower.show(toast)
    }
}
