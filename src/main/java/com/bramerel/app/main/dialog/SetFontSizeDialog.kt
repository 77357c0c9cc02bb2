package com.bramerel.app.main.dialog

import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import app.sdk.core.AppHolder
import com.bramerel.core.factory.config.IConfigMgr
import com.cm.video.utils.FontLevel

/**
 * Picks the home list's font size; the choice is stored as the list's mode.
 */
class SetFontSizeDialog(activity: AppCompatActivity) : AppCompatDialog(activity) {
    private val config = AppHolder.getInstance().createInstance(IConfigMgr::class.java)

    init {
        setTitle("字体大小")
        setContentView(RadioGroup(activity).apply {
            FontLevel.values().forEach { level ->
                addView(RadioButton(activity).apply {
                    id = level.ordinal + 1
                    text = level.levelName
                    isChecked = level.ordinal == config.getMode()
                })
            }
            setOnCheckedChangeListener { _, checkedId ->
                config.setMode(checkedId - 1)
                dismiss()
            }
        })
    }

    fun show(cancelable: Boolean, cancelOnTouchOutside: Boolean) {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelOnTouchOutside)
        show()
    }
}
