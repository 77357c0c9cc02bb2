/*
 * Supplies MainActivity's tab fragments to the ViewPager. Each fragment is created lazily from the
 * activity's TabProvider and cached in the array the activity passed in. Only the current fragment
 * reaches resumed.
 */
package com.cm.video.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

internal class MainPagerAdapter(
    private val count: Int,
    private val fragments: Array<Fragment?>,
    private val activity: MainActivity,
    manager: FragmentManager
) : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return count
    }

    override fun getItem(position: Int): Fragment {
        // position must lie in 0 until count, which is also the array's size.
        var fragment = fragments[position]
        if (fragment == null) {
            fragment = activity.getTabConfig().createFragment(position)
            fragments[position] = fragment
        }
        return fragment
    }

}
