/*
 * A process-wide singleton. save copies the items into a fresh list and sets the flag. The flag
 * stays true until setHasCache(false), so a one-time restore must clear it.
 */
package com.bramerel.core.ui

import android.os.Parcelable
import com.bramerel.app.bean.ArtItem

/**
 * Keeps the hot list, its cid and scroll state while the fragment's view is gone, for one restore.
 */
object HotRecommendCache {
    private var list: MutableList<ArtItem> = mutableListOf()
    private var cid = 0
    private var layoutState: Parcelable? = null
    private var hasCache = false

    fun save(items: List<ArtItem>, cid: Int, state: Parcelable?) {
        list = items.toMutableList()
        this.cid = cid
        layoutState = state
        hasCache = true
    }

    fun hasCache() = hasCache

    fun setHasCache(value: Boolean) {
        hasCache = value
    }

    /**
     * Returns the stored list itself, so changes made by callers land in the cache.
     */
    fun getList() = list

    fun getCid() = cid

    fun getLayoutState() = layoutState
}
