/*
 * Lists learning items tagged "djt" in a vertical RecyclerView with pull to refresh. initView
 * registers the listener, asks LearningService for the first page and wires the retry button, then
 * sets up the adapter and the refresh handler. Every later request, from retry or refresh, uses
 * the same tag. Results reach the list only through the listener, which drops other tags, updates
 * the state view and ends any running refresh.
 */
package com.alvaza.learning.ui.learning

import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import app.learning.binding.LearningFindBinding
import app.video.VideoFactory
import learning.data.LearningListener
import learning.data.LearningService
import learning.ui.adapter.LearningFindAdapter
import com.alvaza.learning.bean.LearningBean
import com.cm.video.base.BaseFragment
import com.cm.video.view.StateView

class LearningFindFragment : BaseFragment<LearningFindBinding>() {

    private val listener: LearningListener by lazy {
        object : LearningListener {
            /**
             * Each batch goes through addData on the current adapter. Both a load and an
             * error finish the pull to refresh.
             */
            override fun onDataLoaded(tag: String, list: List<LearningBean>) {
                if (tag != "djt") return
                stateView.setState(StateView.State.STATE_DATA)
                (viewBinding.recyclerView.adapter as LearningFindAdapter).addData(list)
                viewBinding.smartRefresh.finishRefresh()
            }

            override fun error(tag: String) {
                if (tag != "djt") return
                stateView.setState(StateView.State.STATE_ERROR)
                // Passing false ends the refresh as failed.
                viewBinding.smartRefresh.finishRefresh(false)
            }
        }
    }

    override fun initView() {
        VideoFactory.getInstance().createInstance(LearningService::class.java).addListener(this, listener)
        VideoFactory.getInstance().createInstance(LearningService::class.java)
            .requestNextPage("djt")
        // Retry asks for the same "djt" page again, and the listener switches the state view back.
        stateView.setOnRetryListener(viewBinding.container) {
            VideoFactory.getInstance().createInstance(LearningService::class.java)
                .requestNextPage("djt")
        }
        viewBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = LearningFindAdapter()
        }
        initRefresh()
    }

    override fun inflateViewBinding(inflater: LayoutInflater): LearningFindBinding {
        return LearningFindBinding.inflate(inflater)
    }

    /**
     * The container calls this after a font-size change; rows rebind from the data they already
     * hold.
     */
    override fun refreshList() {
        viewBinding.recyclerView.adapter?.notifyDataSetChanged()
    }

    fun initRefresh() {
        // Pull to refresh reloads the list
        viewBinding.smartRefresh.setOnRefreshListener {
            VideoFactory.getInstance().createInstance(LearningService::class.java)
                .requestNextPage("djt")
        }
    }
}
