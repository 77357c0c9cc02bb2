/*
 * Offers the font levels as a single-choice list with the current level checked. A pick stores the
 * level in UtilsView, posts EVENT_FONT_SIZE_CHANGED on the Bus and closes the dialog.
 */
package com.bramerel.app.main.dialog

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.common.base.utils.UtilsView
import cm.lib.utils.Bus
import com.cm.video.R
import com.cm.video.utils.FontLevel

/**
 * Lets the user pick one of the font levels; the choice is stored and announced on the Bus.
 */
class SetFontSizeDialog(private val activity: AppCompatActivity) {

    fun show(cancelable: Boolean, canceledOnTouchOutside: Boolean) {
        val levels = FontLevel.values()
        // The names are matched to FontLevel.values() by index in both directions, so this list
        // has to follow the enum's order.
        val names = arrayOf(R.string.font_size_small, R.string.font_size_mid, R.string.font_size_big)
            .map { activity.getString(it) }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle(R.string.learning_font_size)
            .setSingleChoiceItems(names, levels.indexOf(UtilsView.fontLevel)) { dialog, which ->
                UtilsView.fontLevel = levels[which]
                // Posted after the new level is stored, so a receiver that reads
                // UtilsView.fontLevel sees the choice.
                Bus.postEvent(EVENT_FONT_SIZE_CHANGED)
                dialog.dismiss()
            }
            .setCancelable(cancelable)
            .create()
            .apply { setCanceledOnTouchOutside(canceledOnTouchOutside) }
            .show()
    }

    companion object {
        const val EVENT_FONT_SIZE_CHANGED = "event_type_font_size_changed"
    }
}
