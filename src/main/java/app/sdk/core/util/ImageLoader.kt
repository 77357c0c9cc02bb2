/*
 * Forwards any source to Glide, tying the request to the view's lifecycle.
 */
package app.sdk.core.util

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads a Uri, a file path or a URL into the view.
 */
object ImageLoader {
    fun load(view: ImageView, src: Any?) {
        Glide.with(view).load(src).into(view)
    }
}
