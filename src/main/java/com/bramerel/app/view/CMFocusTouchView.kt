/*
 * Every instance sends its clicks to one callback held in the companion object. Whatever was set
 * last, from Kotlin or Java, serves all instances at once.
 */
package com.bramerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The camera preview's touch layer: a tap focuses and calls the shared focus callback.
 */
class CMFocusTouchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    init {
        setOnClickListener { focusCallback?.invoke() }
    }

    companion object {
        private var focusCallback: (() -> Unit)? = null

        @JvmStatic
        fun setFocusCallback(callback: (() -> Unit)?) {
            // Passing null makes taps do nothing.
            focusCallback = callback
        }

        @JvmStatic
        fun getFocusCallback() = focusCallback
    }
}
