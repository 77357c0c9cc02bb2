/*
 * A holder for preview cells that gives access to the picture and its delete button. Each accessor
 * looks its view up again on every call.
 */
package base.photo.kit.ui.album

import android.view.View
import android.widget.ImageView
import app.sdk.core.util.BaseViewHolder
import com.bramerel.app.R

class PreviewViewHolder(view: View) : BaseViewHolder(view) {
    fun imageView(): ImageView = itemView.findViewById(R.id.image_preview)

    fun deleteView(): View = itemView.findViewById(R.id.image_delete)
}
