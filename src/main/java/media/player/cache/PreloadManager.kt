/*
 * A single shared instance keeps two concurrent maps: pages to URLs, fed by addPreloadTask and
 * removePreloadTask, and URLs to the downloads queued or running. Both are concurrent because the
 * one worker thread removes its own entry when it finishes. onScrollIdle queues at most two
 * neighbours onto that worker and skips any already queued or cached. A cached file is named by
 * the MD5 of its URL, so getPlayUrl and the worker agree on the path without sharing any state.
 */
package media.player.cache

import android.content.Context
import cm.lib.utils.UtilsEncrypt
import java.io.File
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Downloads the videos of the pages after (or, scrolling back, before) the playing one into the
 * cache while the pager is idle, and stops queued downloads while it scrolls. getPlayUrl gives the
 * local copy of a downloaded video, else its URL.
 */
class PreloadManager private constructor(context: Context) {

    companion object {
        private const val PRELOAD_LENGTH = 2

        @Volatile
        private var instance: PreloadManager? = null

        /**
         * Double-checked locking over the volatile field; only the application context is kept, so
         * no activity is held.
         */
        @JvmStatic
        fun getInstance(context: Context): PreloadManager =
            instance ?: synchronized(this) { instance ?: PreloadManager(context.applicationContext).also { instance = it } }
    }

    private val dir = File(context.cacheDir, "preload")
    private val urls = ConcurrentHashMap<Int, String>()
    private val tasks = ConcurrentHashMap<String, Future<*>>()
    private val pool = Executors.newSingleThreadExecutor()

    fun addPreloadTask(url: String?, position: Int) {
        url?.let { urls[position] = it }
    }

    fun removePreloadTask(position: Int) {
        urls.remove(position)?.let { tasks.remove(it)?.cancel(false) }
    }

    fun onScrollIdle(position: Int, reverse: Boolean) {
        // Example: at position 5, going forward looks up pages 6 and 7, and going back looks up 4
        // and 3; pages never added are skipped.
        for (i in 1..PRELOAD_LENGTH) {
            val url = urls[if (reverse) position - i else position + i] ?: continue
            if (!tasks.containsKey(url) && !cacheFile(url).exists()) {
                tasks[url] = pool.submit { download(url) }
            }
        }
    }

    /**
     * Cancels the downloads that have not started; a running one finishes.
     */
    fun onScrollActive(position: Int, reverse: Boolean) {
        tasks.values.forEach { it.cancel(false) }
        tasks.clear()
    }

    fun getPlayUrl(url: String?): String {
        val file = cacheFile(url ?: "")
        return if (file.exists()) file.absolutePath else url ?: ""
    }

    /**
     * Drops the pages and queued downloads; the cache and the manager stay usable.
     */
    fun release() {
        onScrollActive(0, false)
        urls.clear()
    }

    private fun cacheFile(url: String) = File(dir, UtilsEncrypt.encryptByMD5(url))

    private fun download(url: String) {
        dir.mkdirs()
        // The copy goes to a .part file that is renamed only after it completes, so a half-written
        // file never takes the cache name; a failure deletes the part.
        val part = File(dir, UtilsEncrypt.encryptByMD5(url) + ".part")
        try {
            URL(url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
            part.renameTo(cacheFile(url))
        } catch (e: Exception) {
            part.delete()
        }
        tasks.remove(url)
    }
}
