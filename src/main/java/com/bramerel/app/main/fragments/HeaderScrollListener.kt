/*
 * On every scroll, the header indicator is given the adapter's current item count and the last
 * fully visible row as its index.
 */
package com.bramerel.app.main.fragments

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.core.databinding.MainHeaderBinding

/**
 * Moves the header's indicator to the function row that is in view.
 */
class HeaderScrollListener(private val binding: MainHeaderBinding) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        binding.indicator.setItemCount(recyclerView.adapter?.itemCount ?: 0)
        // findLastCompletelyVisibleItemPosition gives -1 when no row is fully visible, and maxOf
        // turns that into 0.
        binding.indicator.setCurrentIndex(maxOf(layoutManager.findLastCompletelyVisibleItemPosition(), 0))
    }
}
