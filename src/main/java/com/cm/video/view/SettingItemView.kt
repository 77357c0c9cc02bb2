/*
 * A clickable text row that appends " >" once to its layout text, so About becomes About >; text
 * set later gets no arrow.
 */
package com.cm.video.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A clickable settings row: its title (android:text) and an arrow at the end.
 */
class SettingItemView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    init {
        isClickable = true
        if (!text.endsWith(" >")) text = "$text >"
    }

    fun setOnItemClickListener(block: () -> Unit) {
        setOnClickListener { block() }
    }
}
