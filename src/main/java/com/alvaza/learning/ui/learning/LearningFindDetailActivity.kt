/*
 * Shows one category of learning items in a horizontal pager, with the category tag read from the
 * launch intent. The tag picks the toolbar title, is sent with every LearningService page request,
 * and filters the listener so that only batches for this tag reach the pager's adapter. init must
 * run initTitle first, since the listener, the first request and the retry all read type. New
 * pages come from the first request, the retry button and the pager's look-ahead callback, and
 * each loaded batch is appended to LearningSoulV2Adapter.
 */
package com.alvaza.learning.ui.learning

import android.view.LayoutInflater
import androidx.viewpager2.widget.ViewPager2
import app.common.ui.utils.StatusBarUtils
import app.learning.binding.FindDetailBinding
import app.video.VideoFactory
import learning.data.LearningListener
import learning.data.LearningService
import learning.ui.adapter.LearningSoulV2Adapter
import app.ui.pager.setupPagerLayout
import com.alvaza.learning.R
import com.alvaza.learning.bean.LearningBean
import app.base.BaseBindingActivity
import com.cm.video.view.StateView

class LearningFindDetailActivity : BaseBindingActivity<FindDetailBinding>() {

    /**
     * Stays as "wmgw" only when the activity has no intent.
     */
    private var type = "wmgw"
    private val mListener: LearningListener by lazy {
        object : LearningListener {
            override fun onDataLoaded(tag: String, list: List<LearningBean>) {
                if (tag != type) return
                stateView.setState(StateView.State.STATE_DATA)
                (viewBinding.pager.adapter as LearningSoulV2Adapter).addData(list)
            }

            override fun error(tag: String) {
                if (tag != type) return
                stateView.setState(StateView.State.STATE_ERROR)
            }
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): FindDetailBinding {
        return FindDetailBinding.inflate(inflater)
    }

    fun initTitle() {
        if (intent != null) {
            // A missing extra becomes the text "null", which matches no branch below, so the
            // toolbar keeps its title and that text is used as the request tag.
            type = intent.getStringExtra("type").toString()
            when (type) {
                "tcjd" -> {
                    viewBinding.toolbar.title = resources.getString(R.string.taici)
                }
                "jqzh" -> {
                    viewBinding.toolbar.title = resources.getString(R.string.jieqi)
                }
                "wlrc" -> {
                    viewBinding.toolbar.title = resources.getString(R.string.reci)
                }
                "wmgw" -> {
                    viewBinding.toolbar.title = resources.getString(R.string.guwen)
                }
            }
        }

    }

    fun initViewPager() {
        viewBinding.pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewBinding.pager.adapter = LearningSoulV2Adapter()
        viewBinding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Request more items when five pages remain
                if ((viewBinding.pager.adapter as LearningSoulV2Adapter).getDataList().size - 5 == position) {
                    VideoFactory.getInstance().createInstance(LearningService::class.java)
                        .requestNextPage(type)
                }
            }
        })
        viewBinding.pager.setupPagerLayout()
    }

    override fun init() {
        StatusBarUtils.setStatusBarTransparent(this)
        StatusBarUtils.setStatusBarLightMode(this, false)
        initTitle()
        VideoFactory.getInstance().createInstance(LearningService::class.java).addListener(this, mListener)
        VideoFactory.getInstance().createInstance(LearningService::class.java).requestNextPage(type)
        stateView.setOnRetryListener(viewBinding.container) {
            VideoFactory.getInstance().createInstance(LearningService::class.java).requestNextPage(type)
        }
        initViewPager()
    }

    override fun refreshList() {
        viewBinding.pager.adapter?.notifyDataSetChanged()
    }
}
