/*
 * Changes a SpannableString in place, so callers create the text once, add spans and then set it
 * on a TextView.
 */
package app.video.main.util

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

/**
 * Puts spans on the first occurrence of a literal text; text not found is left unstyled.
 */
object SpanUtils {
    @JvmStatic
    fun setForegroundColor(text: SpannableString, target: String, color: Int) {
        // indexOf is case-sensitive and stops at the first match. For example, "Terms" in "Terms
        // and Terms" spans 0 to 5.
        val start = text.indexOf(target)
        if (start < 0) return
        // The span is exclusive at both ends, so text inserted at its edges does not take the
        // colour.
        text.setSpan(ForegroundColorSpan(color), start, start + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    @JvmStatic
    fun setClickable(text: SpannableString, color: Int, target: String, onClick: Runnable) {
        val start = text.indexOf(target)
        if (start < 0) return
        text.setSpan(object : ClickableSpan() {
            // Taps reach this only if the TextView has a movement method such as
            // LinkMovementMethod.
            override fun onClick(widget: View) = onClick.run()

            // super is not called, so ClickableSpan's default link colour and underline are not
            // applied and only this colour is drawn.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
            }
        }, start, start + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
