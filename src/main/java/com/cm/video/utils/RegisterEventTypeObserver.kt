/*
 * Removes a callback registration when a lifecycle ends. On ON_DESTROY it detaches itself from
 * owner's lifecycle and removes listener from the registry entry for eventType; all other events
 * are ignored.
 */
package com.cm.video.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.util.CallbackRegistry

class RegisterEventTypeObserver : LifecycleEventObserver {
    /**
     * All three fields must be set before ON_DESTROY arrives, or reading a lateinit field there
     * throws.
     */
    lateinit var owner: LifecycleOwner
    lateinit var eventType: String
    lateinit var listener: CallbackRegistry.Callback<*>

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                owner.lifecycle.removeObserver(this@RegisterEventTypeObserver)
                CallbackRegistry.registry[eventType]?.remove(listener)
            }
            else -> {

            }
        }
    }
}
