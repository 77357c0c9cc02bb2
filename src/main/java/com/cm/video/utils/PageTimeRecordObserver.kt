/*
 * Lifecycle observer that stores the wall-clock time of each ON_RESUME in resumedAt. Each resume
 * overwrites that value, and a pause leaves it unchanged.
 */
package com.cm.video.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.util.Outcome

class PageTimeRecordObserver : LifecycleObserver {
    var resumedAt = 0L
    /**
     * Assigned from outside; this class only reads it for a comparison.
     */
    var recorder: Outcome? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        resumedAt = System.currentTimeMillis()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(owner: LifecycleOwner) {
        // The pause time and the recorder check have no further effect.
        System.currentTimeMillis()
        recorder == Outcome.Empty
    }
}
