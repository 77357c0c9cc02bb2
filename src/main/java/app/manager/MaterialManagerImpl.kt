/*
 * Like flags live in the material_state preferences under keys built from type and id. Each
 * download call starts a new thread, writes into the cache share folder and posts the result
 * through the main looper to every observer.
 */
package app.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.sdk.core.AppHolder
import cm.lib.core.im.CMObserver
import com.bramerel.app.core.http.getHttpClient
import okhttp3.Request
import java.io.File
import kotlin.concurrent.thread

/**
 * Keeps a liked flag per (type, id), and downloads a material to share: listeners receive the local
 * path, or null on failure, on the main thread.
 */
class MaterialManagerImpl : CMObserver<StringCallback>(), MaterialManager {

    /**
     * Lazy, so the preferences are fetched only after AppHolder holds its Application.
     */
    private val prefs by lazy {
        AppHolder.getApplication().getSharedPreferences("material_state", Context.MODE_PRIVATE)
    }

    override fun downloadForShare(picUrl: String?, context: Context) {
        val dir = File(context.cacheDir, "share")
        thread {
            val path = picUrl?.let { url ->
                try {
                    getHttpClient().newCall(Request.Builder().url(url).get().build()).execute().use { response ->
                        val body = response.body
                        // return@use null still closes the response; a failed status or a missing
                        // body gives null.
                        if (!response.isSuccessful || body == null) return@use null
                        dir.mkdirs()
                        // The name is the url's last segment, so a url ending a/b.jpg gives b.jpg
                        // and equal names overwrite; a url ending in a slash names the folder
                        // itself, the write throws and the result is null.
                        val file = File(dir, url.substring(url.lastIndexOf("/") + 1))
                        file.outputStream().use { body.byteStream().copyTo(it) }
                        file.absolutePath
                    }
                } catch (e: Exception) {
                    null
                }
            }
            // Posted even for a null picUrl or a failed download, so listeners hear back once per
            // call.
            Handler(Looper.getMainLooper()).post { notifyListener { it.onResult(path) } }
        }
    }

    override fun setLiked(materialType: Int, id: Long?, liked: Boolean) {
        // A null id is written as the text null, so all null ids of one type share one flag.
        prefs.edit().putBoolean("like_${materialType}_$id", liked).apply()
    }

    override fun isLiked(materialType: Int, id: Long?): Boolean =
        prefs.getBoolean("like_${materialType}_$id", false)
}
