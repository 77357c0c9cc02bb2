/*
 * Inflates the saving layout and, for each startLoading call, calls one listener method once, 500
 * ms later.
 */
package com.bramerel.app.main.make.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

/**
 * The full-screen "saving" overlay. There is no ad SDK in this build: when an ad is asked for it
 * cannot load and onLoadFail follows, otherwise onLoadSuccess; either comes once, after a short
 * loading time.
 */
class LoadingSaveView(context: Context) : FrameLayout(context) {

    interface LoadingListener {
        fun onLoadSuccess(loadingView: LoadingSaveView)
        fun onLoadFail(loadingView: LoadingSaveView)
    }

    init {
        LayoutInflater.from(context).inflate(com.bramerel.app.R.layout.view_loading_save, this, true)
        // Clickable, so touches on the overlay are consumed and do not reach the views under it.
        isClickable = true
    }

    fun startLoading(showAd: Boolean, listener: LoadingListener) {
        postDelayed({
            // Each startLoading call posts its own callback, so two calls give two callbacks.
            if (showAd) listener.onLoadFail(this) else listener.onLoadSuccess(this)
        }, 500)
    }
}
