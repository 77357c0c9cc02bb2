package app.sdk.core.util

import android.widget.ImageView
import cm.lib.core.im.CMHttp
import com.bumptech.glide.Glide

/**
 * Loads a Uri, a file path or a URL into the view.
 */
object ImageLoader2 {
    fun load(view: ImageView, src: Any?) {
        val source = if (src is String && src.startsWith("http")) CMHttp.resolveUrl(src) else src
        Glide.with(view).load(source).into(view)
    }
}
