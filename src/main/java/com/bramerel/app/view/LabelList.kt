/*
 * Rebuilds its children from the given strings. Each becomes a TextView prefixed with # and given
 * 16 pixels of right padding.
 */
package com.bramerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of tags.
 */
class LabelList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun setLabels(labels: List<String>?) {
        // Earlier labels are removed first, so a null or empty list leaves the row empty.
        removeAllViews()
        labels?.forEach { label ->
            addView(TextView(context).apply {
                text = "#$label"
                setPadding(0, 0, 16, 0)
            })
        }
    }
}
