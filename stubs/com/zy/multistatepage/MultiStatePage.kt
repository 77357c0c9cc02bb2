// Stands in for MultiStatePage (com.zy.multistatepage, served only on JitPack): a container that
// wraps a content view and shows one state (success = the content, loading, error, empty) at a time.
package com.zy.multistatepage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zy.multistatepage.state.SuccessState

object MultiStatePage {
    /**
     * Puts a container where targetView stood (same index and layout params) and moves the view into it.
     */
    @JvmStatic
    fun bindMultiState(targetView: View, onRetryEventListener: OnRetryEventListener = OnRetryEventListener {}): MultiStateContainer {
        val parent = targetView.parent as ViewGroup?
        val container = MultiStateContainer(targetView.context, targetView, onRetryEventListener)
        if (parent != null) {
            val index = parent.indexOfChild(targetView)
            val params = targetView.layoutParams
            parent.removeView(targetView)
            parent.addView(container, index, params)
        }
        container.initialization()
        return container
    }
}

fun interface OnRetryEventListener {
    fun onRetryEvent(multiStateContainer: MultiStateContainer)
}

abstract class MultiState {
    abstract fun onCreateMultiStateView(context: Context, inflater: LayoutInflater, container: MultiStateContainer): View

    /** A tap on a state view that allows reload calls the retry listener. */
    open fun enableReload(): Boolean = false
}

class MultiStateContainer(
    context: Context,
    val originTargetView: View,
    val onRetryEventListener: OnRetryEventListener
) : FrameLayout(context) {
    var currentState: MultiState? = null
        private set
    private var stateView: View? = null

    fun initialization() {
        addView(originTargetView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        show(SuccessState::class.java)
    }

    fun <T : MultiState> show(clazz: Class<T>) {
        stateView?.let { removeView(it) }
        stateView = null
        val state = clazz.newInstance()
        currentState = state
        if (state is SuccessState) {
            originTargetView.visibility = View.VISIBLE
            return
        }
        originTargetView.visibility = View.GONE
        stateView = state.onCreateMultiStateView(context, LayoutInflater.from(context), this).also { view ->
            if (state.enableReload()) view.setOnClickListener { onRetryEventListener.onRetryEvent(this) }
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }
}
