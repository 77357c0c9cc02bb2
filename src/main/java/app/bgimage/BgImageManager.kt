/*
 * Contract for background image caching and download, observed by BgImageCallback listeners; the
 * code argument selects the cache folder, and notifyLoading has an empty default.
 */
package app.bgimage

import android.content.Context
import cm.lib.core.`in`.ICMMgr
import cm.lib.core.`in`.ICMObserver

interface BgImageManager : ICMMgr, ICMObserver<BgImageCallback> {
    fun isBgImageCached(context: Context?, code: Int, url: String?): Boolean

    fun getCachedPath(context: Context?, code: Int, url: String?): String?

    fun download(url: String?, code: Int)

    fun originalImageSize(width: Int, height: Int)

    fun onFinish()

    fun notifyLoading(enabled: Boolean) {}
}
