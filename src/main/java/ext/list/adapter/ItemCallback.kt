/*
 * A DiffUtil callback built on equals alone, so an item whose content changed counts as removed
 * and reinserted rather than updated.
 */
package ext.list.adapter

import androidx.recyclerview.widget.DiffUtil

/**
 * Items and contents are the same when equal.
 */
open class ItemCallback<T> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T & Any, newItem: T & Any): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: T & Any, newItem: T & Any): Boolean = oldItem == newItem
}
