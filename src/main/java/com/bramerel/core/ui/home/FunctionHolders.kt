/*
 * Two RecyclerView holders that expose the views of their row layouts. Each accessor calls
 * findViewById on every use and caches nothing, so every repeated call repeats the lookup.
 */
package com.bramerel.core.ui.home

import android.view.View
import app.sdk.core.util.BaseViewHolder
import com.bramerel.app.R

/** The header row of the five home functions. */
class FunctionHeaderHolder(itemView: View) : BaseViewHolder(itemView) {
    fun first(): View = itemView.findViewById(R.id.function_first)
    fun second(): View = itemView.findViewById(R.id.function_second)
    fun third(): View = itemView.findViewById(R.id.function_third)
    fun fourth(): View = itemView.findViewById(R.id.function_fourth)
    fun fifth(): View = itemView.findViewById(R.id.function_fifth)
}

/** The row of the two large function cards. */
class FunctionItemHolder(itemView: View) : BaseViewHolder(itemView) {
    fun largeView(): View = itemView.findViewById(R.id.function_large)
    fun smallView(): View = itemView.findViewById(R.id.function_small)
}
