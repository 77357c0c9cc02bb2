// Stands in for MultiStatePage's built-in states (com.zy.multistatepage.state, served only on JitPack).
package com.zy.multistatepage.state

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.zy.multistatepage.MultiState
import com.zy.multistatepage.MultiStateContainer

/** The wrapped content itself. */
class SuccessState : MultiState() {
    override fun onCreateMultiStateView(context: Context, inflater: LayoutInflater, container: MultiStateContainer): View =
        container.originTargetView
}

class LoadingState : MultiState() {
    override fun onCreateMultiStateView(context: Context, inflater: LayoutInflater, container: MultiStateContainer): View =
        ProgressBar(context)
}

class ErrorState : MultiState() {
    override fun onCreateMultiStateView(context: Context, inflater: LayoutInflater, container: MultiStateContainer): View =
        TextView(context).apply { text = "加载失败，点击重试"; gravity = Gravity.CENTER }

    override fun enableReload() = true
}

class EmptyState : MultiState() {
    override fun onCreateMultiStateView(context: Context, inflater: LayoutInflater, container: MultiStateContainer): View =
        TextView(context).apply { text = "暂无数据，点击重试"; gravity = Gravity.CENTER }

    override fun enableReload() = true
}
