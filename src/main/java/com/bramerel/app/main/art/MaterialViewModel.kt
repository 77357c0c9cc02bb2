/*
 * Adds template helpers to MaterialLibViewModel: a HEAD request that reports the download size, a
 * lookup of a cached file, a download through the base class and a save to the local database. The
 * cache helpers all use CODE.
 */
package com.bramerel.app.main.art

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.bgimage.BgImageManager
import app.sdk.core.AppHolder
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.core.http.getHttpClient
import com.bramerel.app.core.viewmodel.MaterialLibViewModel
import com.bramerel.app.local.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * The material pager's downloads; templates are kept in the matting folder (code 0).
 */
class MaterialViewModel : MaterialLibViewModel() {
    /**
     * All loadFileSize calls share it. Observers see the latest size, or null after a failure.
     */
    private val downloadSize = MutableLiveData<Number?>()

    fun downloadSize(): LiveData<Number?> = downloadSize

    /** The file's size in KB, rounded up, from its Content-Length; null when unknown. */
    fun loadFileSize(url: String) {
        viewModelScope.launch {
            downloadSize.value = withContext(Dispatchers.IO) {
                try {
                    // A HEAD request fetches only the headers, so the size is known without
                    // downloading the file. It uses the shared client, so the URL is rewritten
                    // like any other request.
                    getHttpClient().newCall(Request.Builder().url(url).head().build()).execute().use {
                        // Rounds up: 1500 bytes gives (1500 + 1023) / 1024 = 2, 1024 gives 1 and 0
                        // gives 0. A missing or non-numeric header gives null.
                        it.header("Content-Length")?.toLongOrNull()?.let { length -> (length + 1023) / 1024 }
                    }
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    fun findLocalPath(context: Context, url: String): String? =
        AppHolder.getInstance().createInstance(BgImageManager::class.java).getCachedPath(context, CODE, url)

    fun download(context: Context, url: String): LiveData<String?> = downloadMaterial(url, CODE)

    /** Keeps the picture with its local path for the Mine screen. */
    fun saveMaterial(picBean: HotPicBean) {
        // Runs on IO because the insert blocks on disk. Saving the same pic_id again keeps a
        // single row.
        viewModelScope.launch(Dispatchers.IO) { AppDatabase.getInstance().localPicDao().insert(picBean) }
    }

    companion object {
        /**
         * Passed both to download and to getCachedPath, so findLocalPath finds a finished download
         * again.
         */
        const val CODE = 0
    }
}
