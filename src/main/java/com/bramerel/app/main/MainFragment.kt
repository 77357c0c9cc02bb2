/*
 * Creates its container in code and nests the recommend list as a child fragment. It keeps one
 * header height, which stays 0 until it is reported.
 */
package com.bramerel.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.bramerel.app.R
import com.bramerel.app.main.fragments.HotRecommendFragment

/**
 * The home page: hosts the hot-recommend list, which reports its header's height here.
 */
class MainFragment : Fragment() {
    /**
     * Anyone can read it, but only setHeaderHeight writes it. It is not saved, so it is 0 again
     * after recreation.
     */
    var headerHeight = 0
        private set

    fun setHeaderHeight(height: Int) {
        headerHeight = height
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.main_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            // commitNow adds the child synchronously, so it exists by the time onViewCreated
            // returns. On recreation the child manager restores it instead.
            childFragmentManager.beginTransaction().add(R.id.main_container, HotRecommendFragment()).commitNow()
        }
    }
}
