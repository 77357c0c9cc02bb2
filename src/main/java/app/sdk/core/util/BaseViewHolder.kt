/*
 * Open ViewHolder with no members; the album and material holders extend it.
 */
package app.sdk.core.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
