/*
 * Loads library pages and downloads materials. Each call returns a new LiveData that receives one
 * value. Page loads run in viewModelScope, so they are cancelled when the ViewModel is cleared.
 * Downloads go through BgImageManager and report back through a temporary lifecycle owner that
 * ends itself after the first result.
 */
package com.bramerel.app.core.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.bgimage.BgImageCallback
import app.bgimage.BgImageManager
import app.sdk.core.AppHolder
import com.bramerel.app.bean.MaterialPage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class MaterialLibViewModel : ViewModel() {

    /**
     * A page (from 1) of the library of pageType: 0 mattings, 1 stickers, else soups; null on failure.
     */
    fun loadPage(pageType: Int, page: Int): LiveData<MaterialPage?> = MutableLiveData<MaterialPage?>().also { data ->
        viewModelScope.launch {
            // The call runs on IO. The assignment runs on viewModelScope's main dispatcher, which
            // is why value can be set directly.
            data.value = withContext(Dispatchers.IO) {
                val api = AppHolder.getInstance().createInstance(ApiService::class.java)
                // pageType 0 loads mattings and 1 stickers. Any other value, 2 or -1 for example,
                // loads soups.
                when (pageType) {
                    // Every library is asked for PAGE_SIZE rows and gets the same last argument,
                    // 0.
                    0 -> api.getMatting(page, PAGE_SIZE, 0)
                    1 -> api.getStickers(page, PAGE_SIZE, 0)
                    else -> api.getChickenSoup(page, PAGE_SIZE, 0)
                }
            }
        }
    }

    /**
     * Downloads the material into BgImageManager's cache folder for pageType; gives the local path, or
     * null when the download failed.
     */
    fun downloadMaterial(url: String, pageType: Int): LiveData<String?> {
        // Returned before the download finishes; observers get a value only when onResult fires.
        val result = MutableLiveData<String?>()
        val manager = AppHolder.getInstance().createInstance(BgImageManager::class.java)
        // Listens for this one result only: the owner ends with it, which drops the listener.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        // The owner is made active before the listener is registered and stays active until the
        // result arrives.
        owner.registry.currentState = Lifecycle.State.RESUMED
        manager.addListener(owner, object : BgImageCallback {
            override fun onResult(path: String?) {
                // LifecycleRegistry and LiveData.setValue both require the main thread, so
                // onResult must be delivered there.
                owner.registry.currentState = Lifecycle.State.DESTROYED
                result.value = path
            }
        })
        // Started after addListener, so a fast result still finds the listener.
        manager.download(url, pageType)
        return result
    }

    companion object {
        /**
         * Rows per request, the same for all three libraries.
         */
        const val PAGE_SIZE = 10
    }
}
