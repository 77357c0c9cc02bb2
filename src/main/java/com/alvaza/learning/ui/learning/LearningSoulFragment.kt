/*
 * Shows learning items tagged "rsyl" one per page in a vertical ViewPager2. initView registers the
 * listener with LearningService, requests the first page, wires the retry button and then builds
 * the pager. Loaded batches for this tag are appended to LearningSoulAdapter and switch the state
 * view to data, while errors switch it to error. The page callback asks for more as the user nears
 * the end.
 */
package com.alvaza.learning.ui.learning

import android.view.LayoutInflater
import androidx.viewpager2.widget.ViewPager2
import app.learning.binding.LearningSoulBinding
import app.video.VideoFactory
import learning.data.LearningListener
import learning.data.LearningService
import learning.ui.adapter.LearningSoulAdapter
import com.alvaza.learning.bean.LearningBean
import com.cm.video.base.BaseFragment
import com.cm.video.view.StateView

class LearningSoulFragment : BaseFragment<LearningSoulBinding>() {

    /**
     * Other tags are ignored, so batches meant for other screens never reach this adapter.
     */
    private val listener: LearningListener by lazy {
        object : LearningListener {
            override fun onDataLoaded(tag: String, list: List<LearningBean>) {
                if (tag != "rsyl") return
                stateView.setState(StateView.State.STATE_DATA)
                (viewBinding.pager.adapter as LearningSoulAdapter).addData(list)
            }

            override fun error(tag: String) {
                if (tag != "rsyl") return
                stateView.setState(StateView.State.STATE_ERROR)
            }
        }
    }

    override fun initView() {
        VideoFactory.getInstance().createInstance(LearningService::class.java).addListener(this, listener)
        VideoFactory.getInstance().createInstance(LearningService::class.java)
            .requestNextPage("rsyl")
        stateView.setOnRetryListener(viewBinding.container) {
            VideoFactory.getInstance().createInstance(LearningService::class.java)
                .requestNextPage("rsyl")
        }
        initViewPager()
    }

    override fun inflateViewBinding(inflater: LayoutInflater): LearningSoulBinding {
        return LearningSoulBinding.inflate(inflater)
    }

    fun initViewPager() {
        viewBinding.pager.orientation = ViewPager2.ORIENTATION_VERTICAL
        viewBinding.pager.adapter = LearningSoulAdapter()
        viewBinding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Request more items when five pages remain
                if ((viewBinding.pager.adapter as LearningSoulAdapter).getDataList().size - 5 == position) {
                    VideoFactory.getInstance().createInstance(LearningService::class.java)
                        .requestNextPage("rsyl")
                }
            }
        })
    }

    /**
     * Rebinds every page from the data it already holds, as the container does after a font-size
     * change.
     */
    override fun refreshList() {
        viewBinding.pager.adapter?.notifyDataSetChanged()
    }
}
