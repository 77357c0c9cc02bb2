package com.bramerel.app.core.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.bgimage.BgImageCallback
import app.bgimage.BgImageManager
import app.sdk.core.AppHolder

open class MaterialLibViewModel : ViewModel() {

    /**
     * Downloads the material into BgImageManager's cache folder for pageType; gives the local path, or
     * null when the download failed.
     */
    fun downloadMaterial(url: String, pageType: Int): LiveData<String?> {
        val result = MutableLiveData<String?>()
        val manager = AppHolder.getInstance().createInstance(BgImageManager::class.java)
        // Listens for this one result only: the owner ends with it, which drops the listener.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        manager.addListener(owner, object : BgImageCallback {
            override fun onResult(path: String?) {
                owner.registry.currentState = Lifecycle.State.DESTROYED
                result.value = path
            }
        })
        manager.download(url, pageType)
        return result
    }
}
