package com.alvaza.learning.ui.learning

import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import app.learning.binding.LearningFindBinding
import app.learning.main.core.LearningFactory
import learning.data.LearningListener
import learning.data.LearningService
import learning.ui.adapter.LearningFindAdapter
import com.alvaza.learning.bean.LearningBean
import com.model.base.base.BaseFragment
import com.model.base.view.StateView

class LearningFindFragment : BaseFragment<LearningFindBinding>() {

    private val listener: LearningListener by lazy {
        object : LearningListener {
            /**
             * Each batch goes through addData on the current adapter. n() on refreshLayout runs
             * only after a successful load, never in error().
             */
            override fun onDataLoaded(mList: List<LearningBean>) {
                stateView.setState(StateView.State.STATE_DATA)
                val data = viewBinding.recyclerView.adapter as LearningFindAdapter
                data.addData(mList)
                viewBinding.refreshLayout.n()
            }

            override fun error() {
                stateView.setState(StateView.State.STATE_ERROR)
            }
        }
    }

    override fun initAll() {
        // The listener is added before the first post. The initial load, the retry and pull to
        // refresh all post the same "djt" key.
        LearningFactory.sInstance.createInstance(LearningService::class.java).addListener(this, listener)
        LearningFactory.sInstance.createInstance(LearningService::class.java)
            .postMessage("djt")
        stateView.attach(viewBinding.container) {
            LearningFactory.sInstance.createInstance(LearningService::class.java)
                .postMessage("djt")
        }
        viewBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            // onDataLoaded casts to LearningFindAdapter, so a different adapter type here breaks
            // it.
            adapter = LearningFindAdapter()
        }
        initRefresh()
    }

    override fun getViewBinding(inflater: LayoutInflater): LearningFindBinding {
        return LearningFindBinding.inflate(inflater)
    }

    override fun refreshList() {
        // Rebinds the rows without changing the data list.
        viewBinding.recyclerView.adapter?.notifyDataSetChanged()
    }

    fun initRefresh() {
        // Pull to refresh reloads the list
        viewBinding.refreshLayout.E {
            LearningFactory.sInstance.createInstance(LearningService::class.java)
                .postMessage("djt")
        }
    }
}
