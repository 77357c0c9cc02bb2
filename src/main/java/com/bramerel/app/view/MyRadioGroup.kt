/*
 * After inflation, walks the whole child tree once and collects every RadioButton, giving each the
 * same listener. When one turns checked, all the others are unchecked and the group's listener
 * hears that button's id. Unchecking fires nothing.
 */
package com.bramerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

/**
 * A radio group whose buttons may sit at any depth: checking one unchecks the others.
 */
class MyRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(group: MyRadioGroup, checkedId: Int)
    }

    private var listener: OnCheckedChangeListener? = null
    private val buttons = mutableListOf<RadioButton>()

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only buttons present when inflation finishes take part; buttons added later are not
        // tracked.
        collect(this)
        for (button in buttons) {
            // This replaces any OnCheckedChangeListener already set on the buttons.
            button.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    // Unchecking the others calls their listeners with isChecked false, which is
                    // ignored, so each change is reported once.
                    buttons.filter { it !== buttonView }.forEach { it.isChecked = false }
                    listener?.onCheckedChanged(this, buttonView.id)
                }
            }
        }
    }

    private fun collect(view: View) {
        if (view is RadioButton) buttons.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
    }
}
