/*
 * Binds HotPicBean items from BaseAdapter's list into ItemHotPicBinding cells and passes the bound
 * position to onClick. The name and newest tag are always hidden in this grid.
 */
package com.bramerel.app.main.material

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.sdk.core.binding.ItemHotPicBinding
import app.sdk.core.ui.base.BaseAdapter
import app.sdk.core.util.ImageLoader
import app.sdk.core.util.LockManager
import app.util.setVisible
import com.bramerel.app.bean.HotPicBean

/**
 * A grid of library materials with their lock badges; a tap gives the position.
 */
class MaterialGridAdapter(private val onClick: (position: Int) -> Unit) :
    BaseAdapter<MaterialGridAdapter.Holder, HotPicBean>() {

    class Holder(val binding: ItemHotPicBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemHotPicBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val pic = list[position]
        with(holder.binding) {
            ImageLoader.load(imageContent, pic.pic_url)
            // The badge shows only when the picture asks for one and LockManager has not unlocked
            // its pic_id.
            imageBadge.setVisible(pic.showBadge() && !LockManager.isUnlocked(pic.pic_id))
            imageTagNewest.setVisible(false)
            textName.setVisible(false)
            // The position is the one at bind time; the adapter itself never reads the item on
            // click.
            root.setOnClickListener { onClick(position) }
        }
    }
}
