/*
 * Declares export steps: showing an ad with a completion lambda, making a possibly null
 * watermarked bitmap, and handling a path with a Boolean callback.
 */
package app.export

import android.content.Context
import android.graphics.Bitmap
import androidx.activity.ComponentActivity
import cm.lib.core.`in`.ICMMgr
import cm.lib.core.`in`.ICMObserver

interface ExportManager : ICMMgr, ICMObserver<Any> {
    fun showAd(activity: Context, onDone: () -> Unit)

    fun addWatermark(baseDir: String, bitmap: Bitmap): Bitmap?

    fun handlePath(activity: ComponentActivity, path: String, callback: (Boolean) -> Unit)

}
