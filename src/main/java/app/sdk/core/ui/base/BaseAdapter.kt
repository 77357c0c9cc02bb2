/*
 * Takes a starting list, copying it only when it is not already mutable, counts rows from list,
 * and keeps a click listener and an ItemCallback for subclasses to use.
 */
package app.sdk.core.ui.base

import androidx.recyclerview.widget.RecyclerView
import base.photo.kit.ui.adapter.OnItemClickListener
import ext.list.adapter.ItemCallback

/**
 * Holds one live list: items(), datas and list are the same object, replaced by setItems.
 */
abstract class BaseAdapter<VH : RecyclerView.ViewHolder, T>(
    dataList: List<T> = emptyList(),
    val callback: ItemCallback<T> = ItemCallback()
) : RecyclerView.Adapter<VH>() {

    /**
     * A MutableList argument is used as is, so the caller's later changes show up here without a
     * copy.
     */
    var list: MutableList<T> = if (dataList is MutableList<T>) dataList else dataList.toMutableList()

    val datas: MutableList<T> get() = list

    var itemClickListener: OnItemClickListener<T>? = null

    fun items(): MutableList<T> = list

    fun setItems(items: MutableList<T>) {
        // The new list replaces the old one and every row rebinds; nothing is diffed.
        list = items
        notifyDataSetChanged()
    }

    fun submit(items: MutableList<T>) = setItems(items)

    fun setData(items: MutableList<T>) = setItems(items)

    fun setOnItemClickListener(listener: OnItemClickListener<T>?) {
        itemClickListener = listener
    }

    override fun getItemCount(): Int = list.size
}
