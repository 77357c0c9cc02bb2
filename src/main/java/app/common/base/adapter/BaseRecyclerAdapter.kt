package app.common.base.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the list adapters; each subclass keeps its own data list of T.
 */
abstract class BaseRecyclerAdapter<VH : RecyclerView.ViewHolder, T> : RecyclerView.Adapter<VH>()
