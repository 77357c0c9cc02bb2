/*
 * A dialog with three buttons, each calling whichever lambda was last passed to its setter.
 */
package com.bramerel.app.main.make

import android.app.Dialog
import android.content.Context
import android.view.View
import com.bramerel.app.R

/**
 * Asks what to do with an unsaved picture: close the dialog, give up the edit, or save.
 */
class GiveupDialog(context: Context) : Dialog(context) {
    /**
     * All three start as no-ops, so a button whose listener was never set does nothing. No button
     * dismisses the dialog by itself, so a listener has to.
     */
    private var onClose: () -> Unit = {}
    private var onGiveUp: () -> Unit = {}
    private var onSave: () -> Unit = {}

    init {
        setContentView(R.layout.dialog_giveup)
        findViewById<View>(R.id.tv_close).setOnClickListener { onClose() }
        findViewById<View>(R.id.tv_give_up).setOnClickListener { onGiveUp() }
        findViewById<View>(R.id.tv_save).setOnClickListener { onSave() }
    }

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    fun setOnGiveUpListener(listener: () -> Unit) {
        onGiveUp = listener
    }

    fun setOnSaveListener(listener: () -> Unit) {
        onSave = listener
    }
}
