/*
 * A plain open ViewHolder that adds nothing, so any item view fits.
 */
package app.common.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
