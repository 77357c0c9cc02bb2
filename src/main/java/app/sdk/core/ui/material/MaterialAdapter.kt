/*
 * Each row is a full-size ImageView made in code; binding loads the item's url through ImageLoader
 * and wires the tap. startIndex is only stored here for others to read, starting at -1.
 */
package app.sdk.core.ui.material

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.sdk.core.util.BaseViewHolder
import app.sdk.core.util.ImageLoader
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.MaterialItem

/**
 * One page per material picture; a tap hands its url and item to the callback.
 */
class MaterialAdapter(private val callback: (url: String?, item: MaterialItem) -> Unit) : RecyclerView.Adapter<BaseViewHolder>() {
    private var data: MutableList<MaterialItem> = mutableListOf()
    private var startIndex = -1

    fun getItem(position: Int): MaterialItem? = data.getOrNull(position)

    fun getStartIndex() = startIndex

    fun setStartIndex(index: Int) {
        startIndex = index
    }

    fun setData(list: MutableList<MaterialItem>) {
        // The given list is kept, not copied, so later changes to it need another notify.
        data = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseViewHolder(ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.FIT_CENTER
    })

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        // Only HotPicBean items give a url; any other item loads null and hands a null url to the
        // callback on tap.
        val url = (item as? HotPicBean)?.pic_url
        // The cast holds because onCreateViewHolder makes every item view an ImageView.
        ImageLoader.load(holder.itemView as ImageView, url)
        holder.itemView.setOnClickListener { callback(url, item) }
    }
}
