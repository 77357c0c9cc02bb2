/*
 * A horizontal bar with a back-arrow text and a title, both coloured from android:textColor. Its
 * close button finishes the hosting activity unless that action is replaced.
 */
package com.cm.video.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A toolbar with a close button and its title (android:text).
 */
class MyToolbar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    val close = TextView(context).apply { text = "<"; textSize = 20f; setPadding(30, 20, 30, 20) }
    private val titleView = TextView(context).apply { textSize = 18f }
    var title: CharSequence?
        get() = titleView.text
        set(value) {
            titleView.text = value
        }

    init {
        gravity = Gravity.CENTER_VERTICAL
        // Attributes in id order: textColor (both texts, where the layout gives one), then text.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textColor, android.R.attr.text)).apply {
            // With no textColor in the layout this is null, so both texts keep their default
            // colour.
            getColorStateList(0)?.let { close.setTextColor(it); titleView.setTextColor(it) }
            // Null when the layout has no android:text, which leaves the title empty.
            title = getText(1)
            recycle()
        }
        // Without a listener of its own, close leaves the host screen.
        close.setOnClickListener { (context as? Activity)?.finish() }
        addView(close)
        addView(titleView)
    }

    fun setOnClickCloseListener(block: () -> Unit) {
        // Replaces the default finish action, so the screen stays open unless block closes it.
        close.setOnClickListener { block() }
    }
}
