/*
 * Binds album photos to grid cells. Each cell loads its picture by URI and shows its check mark
 * from the photo's selected flag. Taps go to the listener held by the base adapter. A null list
 * becomes an empty one.
 */
package base.photo.kit.ui.album

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import app.sdk.core.ui.base.BaseAdapter
import app.sdk.core.util.BaseViewHolder
import app.sdk.core.util.ImageLoader
import app.sdk.core.util.ViewUtils
import com.bramerel.app.R
import com.huantansheng.easyphotos.models.album.entity.Photo

/**
 * An album grid: each cell shows its photo and a mark while it is selected.
 */
class ImageAdapter(photos: List<Photo>?) : BaseAdapter<BaseViewHolder, Photo>(photos ?: emptyList()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_list_image, parent, false)
    )

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val photo = items()[position]
        ImageLoader.load(holder.itemView.findViewById(R.id.image), photo.uri)
        // Visibility is read at bind time. After selected changes, the cell must be bound again,
        // for example with notifyItemChanged, before the mark updates.
        ViewUtils.setVisible(holder.itemView.findViewById<ImageView>(R.id.image_check), photo.selected)
        // Each bind replaces the listener, so a recycled cell never reports the photo it showed
        // before.
        holder.itemView.setOnClickListener {
            // adapterPosition is read at tap time, so it reflects moves since binding. It is -1
            // while the item is being removed.
            itemClickListener?.onItemClick(holder.adapterPosition, it, photo)
        }
    }
}
