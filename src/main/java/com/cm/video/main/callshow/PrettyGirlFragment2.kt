/*
 * Plays a pageable list of videos through one shared CMVideoView that moves into whichever page is
 * selected. The first onResume registers a VideoListCallback and requests the list. Loaded items
 * are appended to Tiktok2Adapter, and if the view is resumed the current page starts playing. Page
 * changes call executePlay and feed scroll hints to PreloadManager. currentPosition records which
 * page owns the player, so repeat calls for that page are ignored. Collect taps go through
 * updateCollect to videoMgr, and its onCollectChanged event refreshes the adapter.
 */
package com.cm.video.main.callshow

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import cm.videoplayer.bean.VideoBean
import cm.videoplayer.core.callvideo.PrettyGirlVideoMgrImpl
import cm.videoplayer.core.callvideo.VideoType
import cm.videoplayer.utils.TikTokController
import cm.videoplayer.view.CMVideoView
import app.video.VideoFactory
import app.video.callback.VideoListCallback
import app.ui.binding.PrettyGirlBinding
import app.report.VideoReporter
import com.cm.video.helper.ViewUtils
import com.cm.video.HApplication
import com.cm.video.R
import com.cm.video.base.BaseFragment
import com.cm.video.view.StateView
import media.player.cache.PreloadManager
import app.base.core.manager.ICallVideoMgr
import xyz.doikki.videoplayer.render.TextureRenderViewFactory
import xyz.doikki.videoplayer.util.L

class PrettyGirlFragment2 : BaseFragment<PrettyGirlBinding>() {

    /**
     * The one player for all pages; executePlay releases and detaches it, then adds it to the
     * selected page's container.
     */
    private var videoView: CMVideoView? = null
    private var controller: TikTokController? = null
    /**
     * Makes loadVideos run only on the first onResume of this fragment instance, so the listener
     * is added once.
     */
    private var initialized = false
    /**
     * Start of the current visible stretch; onPause reports the milliseconds since then.
     */
    private var resumeTime = 0L
    /**
     * Index of the page that holds the player; -1 means none, which makes onResume try page 0.
     */
    private var currentPosition = -1
    private val adapter = Tiktok2Adapter().apply {
        setActionListener(object : Tiktok2Adapter.OnItemActionListener {
            override fun onItemClick(view: View?, bean: VideoBean) {
                when (view?.id) {
                    R.id.iv_item_back -> {
                        activity?.onBackPressed()
                    }

                    // A praise tap passes isLike false, so updateCollect toggles the state;
                    // onCollect passes true, which can only collect.
                    R.id.ll_praise -> {
                        updateCollect(false, bean)
                    }
                }
            }

            override fun onLoadMore() {
                videoMgr.requestVideoList(VideoType.ALL, false, "")
            }

            override fun onCollect(bean: VideoBean) {
                updateCollect(true, bean)
            }
        })
    }
    /**
     * Released in onDestroy.
     */
    private val preloadManager = PreloadManager.getInstance(HApplication.instance)
    private val videoMgr =
        VideoFactory.getInstance().createInstance(ICallVideoMgr::class.java, PrettyGirlVideoMgrImpl::class.java)

    override fun initView() {
        stateView.setOnRetryListener(viewBinding.root) {
            videoMgr.requestVideoList(VideoType.ALL, false, "")
        }
        initViewPager()
        initVideoView()
    }

    override fun onDestroy() {
        super.onDestroy()
        preloadManager.release()
    }

    override fun onPause() {
        super.onPause()
        VideoReporter.reportFinish(System.currentTimeMillis() - resumeTime)
        VideoReporter.stopTimer()
    }

    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
        // If the pager has no children yet, executePlay returns without setting currentPosition,
        // and onVideosLoaded starts playback later.
        if (currentPosition == -1) {
            executePlay(0)
        }
        if (initialized) {
            return
        }
        initialized = true
        loadVideos()
    }

    private fun loadVideos() {
        videoMgr.addListener(viewLifecycleOwner, object : VideoListCallback {
            override fun onVideosLoaded(
                success: Boolean,
                videos: List<VideoBean>,
                type: VideoType,
                isRefresh: Boolean,
                tag: String
            ) {
                // Every result is appended, whatever success or isRefresh report, including
                // load-more replies.
                adapter.addData(videos.toList())
                // Autoplays the page shown only while the view is resumed. post defers the call
                // until after the adapter change has been handled.
                if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    viewBinding.pager.post {
                        executePlay(viewBinding.pager.currentItem)
                    }
                }
                if (success) {
                    stateView.setState(StateView.State.STATE_DATA)
                } else {
                    stateView.setState(StateView.State.STATE_ERROR)
                }
            }

            override fun onCollectChanged(id: String, isCollect: Int, updateView: Boolean) {
                if (updateView) {
                    // Acts only when updateView is true; isCollect 1 becomes the true flag passed to
                    // the adapter.
                    adapter.refreshCollect(id, isCollect == 1, viewBinding.pager)
                }
            }
        })
        // Requested after addListener, so the callback is in place before any result comes back.
        videoMgr.requestVideoList(VideoType.ALL, false, "")
    }

    private fun initVideoView() {
        context?.let {
            // Built only while the fragment has a context; it loops and renders through a
            // TextureView.
            videoView = CMVideoView(it, viewLifecycleOwner).apply {
                setLooping(true)
                setRenderViewFactory(TextureRenderViewFactory.create())
            }
            controller = TikTokController(it)
            videoView?.setVideoController(controller)
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): PrettyGirlBinding {
        return PrettyGirlBinding.inflate(inflater)
    }

    private fun initViewPager() {
        viewBinding.pager.apply {
            // Keeps up to four pages on each side alive, so executePlay can find nearby pages
            // among the pager's children.
            offscreenPageLimit = 4
            adapter = this@PrettyGirlFragment2.adapter
            overScrollMode = View.OVER_SCROLL_NEVER
            setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                // isReverse is true while moving toward a lower index; lastPosition is the page at
                // drag start; slideCount counts forward selections.
                private var isReverse = false
                private var lastPosition = 0
                private var slideCount = 0

                // A drag start records the page; idle versus any other state tells the preloader
                // whether scrolling stopped, from the playing page and in which direction.
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        lastPosition = currentItem
                    }
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        preloadManager.onScrollIdle(currentPosition, isReverse)
                    } else {
                        preloadManager.onScrollActive(currentPosition, isReverse)
                    }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // position is the left-most visible page; e.g. dragging back from page 3 gives
                    // 2 and sets isReverse true, and reaching 4 sets it false.
                    if (position == lastPosition) {
                        return
                    }
                    isReverse = position < lastPosition
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Counts only moves above the playing page; e.g. 2 to 3 increments and 3 to 2
                    // does not, and the first selection of 0 from -1 counts.
                    if (position > currentPosition) {
                        slideCount++
                        VideoReporter.reportSlide(slideCount)
                    }
                    executePlay(position)
                }
            })
        }
    }

    private fun updateCollect(isLike: Boolean, bean: VideoBean) {
        val collect = bean.isCollect
        // Skips only a collect-only request on an item already collected; e.g. onCollect with
        // isCollect 1 does nothing, while a praise tap with isCollect 1 sends 0.
        if (!isLike || collect != 1) {
            bean.id?.let { id ->
                if (collect == 0) {
                    VideoReporter.reportLike(bean.id ?: "-1")
                } else {
                    VideoReporter.reportDislike(bean.id ?: "-1")
                }
                // Any value other than 0 counts as collected and is flipped to 0.
                videoMgr.setCollect(id, if (collect == 0) 1 else 0)
            }
        }
    }

    private fun executePlay(position: Int) {
        // Selecting the page that already plays keeps its video running.
        if (position == currentPosition) {
            return
        }
        val childCount = viewBinding.pager.childCount
        if (childCount == 0) {
            return
        }
        var i = 0
        // Children are matched by each holder's stored position rather than by child index.
        while (i < childCount) {
            val itemView = viewBinding.pager.getChildAt(i)
            // Every pager child must carry a Tiktok2Adapter.ViewHolder as its tag, or this cast
            // throws.
            val holder = itemView.tag as Tiktok2Adapter.ViewHolder
            if (holder.position == position) {
                // The player is cleared and removed from its old parent first, because Android
                // refuses to add a view that still has a parent.
                videoView?.release()
                ViewUtils.detach(videoView)
                val bean = adapter.getData(position)
                val playUrl = preloadManager.getPlayUrl(bean.templateSource)
                L.i("startPlay: position: $position  url: $playUrl")
                videoView?.setUrl(playUrl)
                controller?.addControlComponent(holder.controller, true)
                // Index 0 draws the video beneath the page's other children.
                holder.container.addView(videoView, 0)
                videoView?.start()
                VideoReporter.startTimer(bean.id ?: "")
                // Set only when a matching child is found; otherwise the old value stays and a
                // later call can try again.
                currentPosition = position
                break
            }
            i++
        }
    }
}
