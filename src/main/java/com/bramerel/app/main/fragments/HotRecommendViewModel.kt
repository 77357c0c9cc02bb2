/*
 * Holds the paging cursor cid and fetches hot-recommendation pages of PAGE_SIZE items through
 * ApiService on the IO dispatcher. Each result is delivered on a fresh LiveData.
 */
package com.bramerel.app.main.fragments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.sdk.core.AppHolder
import com.bramerel.app.bean.HotRecommendBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HotRecommendViewModel : ViewModel() {
    /**
     * The next page to fetch; setCid lets a caller move it, for example back to 0 to start over.
     */
    private var cid = 0

    fun getCid() = cid

    fun setCid(cid: Int) {
        this.cid = cid
    }

    /**
     * Each read fetches the page at cid (0: the first) and gives the bean, or null on failure, once.
     * A bean moves cid on to the page it names next.
     */
    val liveData: LiveData<HotRecommendBean?>
        get() = MutableLiveData<HotRecommendBean?>().also { data ->
            viewModelScope.launch {
                val bean = withContext(Dispatchers.IO) {
                    AppHolder.getInstance().createInstance(ApiService::class.java).getHotRecommendPage(cid, PAGE_SIZE)
                }
                // cid moves on before the value is published, so an observer that reads liveData
                // again right away asks for the next page. A null bean leaves cid alone, so the
                // same page is asked for again.
                bean?.let { cid = it.cid }
                data.value = bean
            }
        }

    companion object {
        const val PAGE_SIZE = 4
    }
}
