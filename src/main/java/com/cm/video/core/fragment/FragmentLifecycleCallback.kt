/*
 * Does nothing of its own: the resume and pause overrides only call the
 * FragmentManager.FragmentLifecycleCallbacks base methods.
 */
package com.cm.video.core.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class FragmentLifecycleCallback : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        super.onFragmentResumed(fm, f)
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        super.onFragmentPaused(fm, f)
    }
}
