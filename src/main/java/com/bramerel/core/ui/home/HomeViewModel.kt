/*
 * retry bumps a counter held in LiveData, starting at 1 when no value exists yet.
 */
package com.bramerel.core.ui.home

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The home screen's state, shared by its fragments: each retry is told to the observers.
 */
class HomeViewModel : ViewModel() {
    private val retries = MutableLiveData<Int>()

    fun observe(owner: LifecycleOwner, observer: (Int) -> Unit) = retries.observe(owner) { observer(it) }

    /**
     * postValue allows calls from any thread. Several posts before delivery reach observers only
     * as the latest count.
     */
    fun retry() = retries.postValue((retries.value ?: 0) + 1)
}
