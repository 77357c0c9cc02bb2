/*
 * Builds its layout in code: an EditText of at least four lines capped at MAX_LENGTH characters,
 * with a counter below it. A TextWatcher updates the counter after each edit. It then passes the
 * field, whether it is empty and its length to the listener from setOnReportInputListener.
 */
package com.bramerel.app.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.bramerel.app.R

/**
 * A multi-line report description with a character counter; every change is told to the listener.
 */
class ReportInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val input = EditText(context).apply {
        id = R.id.et_report_input
        minLines = 4
        // The filter cuts off typed or pasted text beyond 200 characters, so the count never
        // passes the counter's maximum.
        filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH))
    }
    private val counter = TextView(context).apply { text = "0/$MAX_LENGTH" }
    private var listener: ((EditText, Boolean, Int) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(counter)
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every character counts, spaces included; typing 57 characters shows 57/200 and
                // reports isEmpty as false.
                val length = s?.length ?: 0
                counter.text = "$length/$MAX_LENGTH"
                listener?.invoke(input, length == 0, length)
            }
        })
    }

    fun setOnReportInputListener(listener: (editText: EditText, isEmpty: Boolean, count: Int) -> Unit) {
        this.listener = listener
    }

    fun getInputMessage(): String = input.text.toString()

    /**
     * Clearing also goes through the watcher, so the counter resets to 0/200 and the listener
     * hears isEmpty as true.
     */
    fun clearInput() = input.setText("")

    companion object {
        const val MAX_LENGTH = 200
    }
}
