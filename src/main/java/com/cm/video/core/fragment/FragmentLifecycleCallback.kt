package com.cm.video.core.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Both overrides only call the superclass, so they add no behaviour of their own.
 */
class FragmentLifecycleCallback : FragmentManager.FragmentLifecycleCallbacks() {

    override fun j1(fm: FragmentManager, f: Fragment) {
        super.j1(fm, f)
    }

    override fun m1(fm: FragmentManager, f: Fragment) {
        super.m1(fm, f)
    }
}
