package com.bramerel.app.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Events by key; an observer is dropped when its owner is destroyed.
 */
object Bus {
    private val observers = mutableMapOf<String, MutableList<(Any) -> Unit>>()

    fun observe(owner: LifecycleOwner, key: String, observer: (Any) -> Unit) {
        observers.getOrPut(key) { mutableListOf() }.add(observer)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) observers[key]?.remove(observer)
        })
    }

    fun post(key: String, value: Any) = observers[key]?.toList()?.forEach { it(value) }
}
