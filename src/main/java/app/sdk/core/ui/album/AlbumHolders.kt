/*
 * View holders for the album grid's item kinds, each finding its views once when made, so every
 * item layout must contain the ids used.
 */
package app.sdk.core.ui.album

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.sdk.core.util.BaseViewHolder
import com.bramerel.app.R

class TitleHolder(view: View) : BaseViewHolder(view) {
    val title: TextView = view.findViewById(R.id.title)
}

class ImageHolder(view: View) : BaseViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.image)
}

class CameraHolder(view: View) : BaseViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.image)
}

class AdHolder(view: View) : BaseViewHolder(view) {
    val container: ViewGroup = view.findViewById(R.id.ad_container)
}

/**
 * Keeps no view references; it only wraps its item view.
 */
class SmallAdHolder(view: View) : BaseViewHolder(view)
