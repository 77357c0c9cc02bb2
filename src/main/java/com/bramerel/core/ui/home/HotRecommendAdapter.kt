/*
 * Fills a StaggeredGridLayoutManager list whose first item is the Header marker, drawn by one
 * shared header view, followed by HotPicBean covers. Any other item also gets the header view.
 * prependData inserts after the header and addData inserts at the end. mode sets the caption size
 * at bind time, and while setModeChanged(true) holds, each insert rebinds all rows so the captions
 * already shown resize too.
 */
package com.bramerel.core.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.sdk.core.binding.ItemHotPicBinding
import app.sdk.core.util.ImageLoader
import app.sdk.core.util.LockManager
import app.util.setVisible
import com.bramerel.app.bean.ArtItem
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.main.picdetail.PicDetailActivity
import com.bramerel.core.databinding.MainHeaderBinding
import com.cm.video.utils.FontLevel

/**
 * The hot list: the header (full span) at position 0, then one cover per group. The mode is the
 * FontLevel ordinal of the captions.
 */
class HotRecommendAdapter(private val header: MainHeaderBinding) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * prependData inserts at index 1, so this list must never be empty; an empty list given to
     * setData makes the next prependData throw IndexOutOfBoundsException.
     */
    private var data: MutableList<ArtItem> = mutableListOf(Header)
    private var mode = 0
    private var modeChanged = false

    object Header : ArtItem

    class PicHolder(val binding: ItemHotPicBinding) : RecyclerView.ViewHolder(binding.root)

    fun getData(): List<ArtItem> = data

    fun setData(list: MutableList<ArtItem>) {
        data = list
        notifyDataSetChanged()
    }

    /** New items go in after the header, above the ones shown. */
    fun prependData(list: MutableList<ArtItem>?) {
        data.addAll(1, list ?: return)
        if (modeChanged) notifyDataSetChanged() else notifyItemRangeInserted(1, list.size)
    }

    fun addData(list: MutableList<ArtItem>?) {
        // The size is read before adding so the range starts at the first new row: 5 rows plus 3
        // new ones report rows 5 to 7.
        val start = data.size
        data.addAll(list ?: return)
        if (modeChanged) notifyDataSetChanged() else notifyItemRangeInserted(start, list.size)
    }

    fun getMode() = mode

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setModeChanged(changed: Boolean) {
        modeChanged = changed
    }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int) = if (data[position] is HotPicBean) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            (header.root.parent as ViewGroup?)?.removeView(header.root)
            header.root.layoutParams = StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply { isFullSpan = true }
            return object : RecyclerView.ViewHolder(header.root) {}
        }
        return PicHolder(ItemHotPicBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pic = data[position] as? HotPicBean ?: return
        with((holder as PicHolder).binding) {
            imageContent.ratio = pic.ratio
            ImageLoader.load(imageContent, pic.imageUrl)
            imageBadge.setVisible(pic.showBadge() && !LockManager.isUnlocked(pic.pic_id))
            imageTagNewest.setVisible(false)
            textName.text = pic.group_name
            // mode is clamped to 0..2 before indexing FontLevel, so mode 5 uses the third level;
            // the caption size is 12 times that level's levelValue.
            textName.textSize = 12 * FontLevel.values()[mode.coerceIn(0, 2)].levelValue
            root.setOnClickListener {
                pic.group?.let { PicDetailActivity.start(root.context, it, it.material_type ?: 0) }
            }
        }
    }
}
