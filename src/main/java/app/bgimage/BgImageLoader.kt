/*
 * Downloads background images into app storage and tells registered BgImageCallback listeners
 * about progress, results, size and state changes. A code picks the subfolder under
 * filesDir/bgimage (0 and 6 give matting, 1 gives sticker, anything else soup), and the file name
 * is the URL's last path segment, so the cache checks and saveToFile must keep the same mapping.
 * download hands a DownloadTask to a thread pool. Its onRun fetches the URL and calls saveToFile,
 * and its onComplete passes the saved path, or null, to onResult.
 */
package app.bgimage

import android.content.Context
import app.sdk.core.AppHolder
import cm.lib.CMLibFactory
import cm.lib.core.im.CMObserver
import cm.lib.core.`in`.ICMThreadPool
import cm.lib.core.`in`.ICMThreadPoolListener
import com.bramerel.app.core.http.getHttpClient
import java.io.File
import java.io.FileOutputStream
import kotlin.math.floor
import okhttp3.Request
import okhttp3.ResponseBody

/**
 * 背景图加载管理：下载、本地缓存路径、尺寸回调等
 */
class BgImageLoader : CMObserver<BgImageCallback>(), BgImageManager {

    override fun onFinish() {
        notifyListener { it.onDone() }
    }

    override fun notifyLoading(enabled: Boolean) {
        super.notifyLoading(enabled)
        notifyListener { it.onEnabledChanged(enabled) }
    }

    /**
     * Needs a slash that is not the URL's last character: for "a/b.png" pos is 2 and the name is
     * "b.png". A URL with no slash gives pos 0 and returns false, as does one ending in "/".
     */
    override fun isBgImageCached(context: Context?, code: Int, url: String?): Boolean {
        var exist = false
        if (url != null) {
            val pos = url.lastIndexOf("/") + 1
            if (pos < url.length && pos > 0) {
                val fileName = url.substring(pos)
                val dir = when (code) {
                    0, 6 -> "bgimage/matting/"
                    1 -> "bgimage/sticker/"
                    else -> "bgimage/soup/"
                }
                val file = File(context?.filesDir, "$dir$fileName")
                exist = file.exists()
            }
        }
        return exist
    }

    /**
     * Unlike isBgImageCached, this accepts a URL with no slash: pos is 0 and the whole URL becomes
     * the file name.
     */
    override fun getCachedPath(context: Context?, code: Int, url: String?): String? {
        if (url != null) {
            val pos = url.lastIndexOf("/") + 1
            if (pos < url.length) {
                val fileName = url.substring(pos)
                val dir = when (code) {
                    0, 6 -> "bgimage/matting/"
                    1 -> "bgimage/sticker/"
                    else -> "bgimage/soup/"
                }
                val file = File(context?.filesDir, "$dir$fileName")
                if (file.exists()) {
                    return file.absolutePath
                }
            }
        }
        return null
    }

    /**
     * A null URL is ignored and no listener is called.
     */
    override fun download(url: String?, code: Int) {
        if (url != null) {
            CMLibFactory.getInstance().createInstance(ICMThreadPool::class.java).run(DownloadTask(url, this, code))
        }
    }

    override fun originalImageSize(width: Int, height: Int) {
        notifyListener { it.onSizeChanged(width, height) }
    }

    /**
     * Any existing file of that name is deleted first, even when body is null, so a failed
     * download leaves no stale copy. A read or write exception also deletes the partial file and
     * returns null.
     */
    private fun saveToFile(url: String, body: ResponseBody?, code: Int): String? {
        val fileName = url.substring(url.lastIndexOf("/") + 1)
        val context = AppHolder.getApplication()

        val dirBg = File(context.filesDir, "bgimage")
        if (!dirBg.exists()) {
            dirBg.mkdir()
        }
        val dirPath = when (code) {
            0, 6 -> File(dirBg, "matting")
            1 -> File(dirBg, "sticker")
            else -> File(dirBg, "soup")
        }
        if (!dirPath.exists()) {
            dirPath.mkdir()
        }
        val file = File(dirPath, fileName)
        if (file.exists()) {
            file.delete()
        }
        if (body == null) {
            return null
        }
        file.createNewFile()
        try {
            body.byteStream().use { bis ->
                FileOutputStream(file).use { fos ->
                    val buf = ByteArray(1024)
                    var total = 0
                    val len = body.contentLength()
                    do {
                        val numBytesRead = bis.read(buf)
                        if (numBytesRead == -1) {
                            break
                        }
                        fos.write(buf, 0, numBytesRead)
                        total += numBytesRead
                        // Percent of len so far. For example, 512 of 2048 bytes gives floor(25.0)
                        // = 25.0. An unknown length (-1) gives no progress.
                        if (len > 0) notifyListener { it.onProgress(floor(total.toDouble() * 100 / len)) }
                    } while (true)
                    fos.flush()
                }
            }
        } catch (e: Exception) {
            file.delete()
            return null
        }
        return file.absolutePath
    }

    /**
     * result carries the saved path from onRun to onComplete; it stays null when the request or
     * the save fails.
     */
    class DownloadTask(
        private val url: String,
        private val bgImgMgr: BgImageLoader,
        private val code: Int
    ) : ICMThreadPoolListener() {
        var result: String? = null

        override fun onRun() {
            val request = Request.Builder()
                .url(url)
                .header("needEncrypt", "n")
                .get()
                .build()
            // Stays null on any exception or when isSuccessful is false. saveToFile then returns null, so
            // onResult receives null.
            var responseBody: ResponseBody? = null
            try {
                val response = getHttpClient()
                    .newCall(request)
                    .execute()
                // Only a failed response is closed here; a successful body is handed on to
                // saveToFile, which reads it.
                if (response.isSuccessful) {
                    responseBody = response.body
                } else {
                    response.close()
                }
            } catch (e: Exception) {
            }
            result = bgImgMgr.saveToFile(url, responseBody, code)
        }

        override fun onComplete() {
            super.onComplete()
            bgImgMgr.notifyListener { it.onResult(result) }
        }
    }
}
