/*
 * Turns the like and report calls into one-shot LiveData results for the detail screen. Both go
 * through request, which runs the given ApiService call on the IO dispatcher inside viewModelScope
 * and sets the answer back on the main thread.
 */
package com.bramerel.app.main.picdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.sdk.core.AppHolder
import com.bramerel.app.bean.PicDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Like and report requests; each gives the server's answer, or null on failure, once.
 */
class PicDetailViewModel : ViewModel() {
    /**
     * This is a getter, so AppHolder is asked for the ApiService on every use rather than once.
     */
    private val api get() = AppHolder.getInstance().createInstance(ApiService::class.java)

    fun like(picId: Int, materialType: Int) = request { api.likePic(picId, materialType) }

    fun report(pid: Int, materialType: Int, cause: Int, text: String) =
        request { api.reportPic(pid, materialType, cause, text) }

    /**
     * Each call makes its own LiveData. If the ViewModel is cleared before the call returns, the
     * scope is cancelled and that LiveData never gets a value.
     */
    private fun request(call: () -> PicDetail?): LiveData<PicDetail?> = MutableLiveData<PicDetail?>().also { data ->
        viewModelScope.launch { data.value = withContext(Dispatchers.IO) { call() } }
    }
}
