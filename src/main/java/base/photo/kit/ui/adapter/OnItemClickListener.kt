/*
 * A callback that an adapter calls with the tapped cell's position, its view and its item.
 */
package base.photo.kit.ui.adapter

import android.view.View

interface OnItemClickListener<T> {
    fun onItemClick(position: Int, view: View, item: T)
}
