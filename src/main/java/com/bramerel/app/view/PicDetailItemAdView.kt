/*
 * A FrameLayout that stores a show position and an ad key through setters; loadAd returns at once
 * without adding a child.
 */
package com.bramerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The ad slot of a detail row. This build has no ad SDK, so the slot stays empty.
 */
class PicDetailItemAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Stays -1 until setShowPosition runs.
     */
    private var showPosition = -1
    private var adKey: String? = null

    fun setShowPosition(position: Int) {
        showPosition = position
    }

    fun setAdKey(key: String) {
        adKey = key
    }

    fun loadAd() {}
}
