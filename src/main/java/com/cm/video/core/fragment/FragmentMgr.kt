/*
 * Implements TabMgr with an empty switchTab; the lifecycle callback is built only when the lazy is
 * first read.
 */
package com.cm.video.core.fragment

import app.video.tab.TabMgr
import com.cm.video.view.TabType

class FragmentMgr : TabMgr {

    private val defaultType = TabType.my

    private val callbackLazy = lazy {
        FragmentLifecycleCallback()
    }

    override fun switchTab(type: TabType) {
    }
}
