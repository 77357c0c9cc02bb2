/*
 * Shows a list of videos in a ViewPager and plays the current page with one shared player view,
 * which is moved into whichever page is selected. Pages come from the video manager, which is
 * asked again on load more and on retry. Each result is appended to the adapter and, while
 * resumed, starts playback of the current item. Resume, page selection and load results all lead
 * to startPlay, which is gated by the paused flag and by currentPosition. Scroll state and
 * direction go to the preload manager, which also supplies the play URL.
 */
package com.cm.video.main.callshow

import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import cm.videoplayer.bean.VideoBean
import cm.videoplayer.core.callvideo.VideoType
import cm.videoplayer.utils.TikTokController
import cm.videoplayer.view.CMVideoView
import com.cm.video.HApplication
import com.cm.video.R
import com.cm.video.base.BaseFragment
import app.video.VideoFactory
import app.video.callback.VideoListCallback
import app.ui.binding.ListVideoBinding
import com.cm.video.helper.ViewUtils
import app.report.VideoReporter
import com.cm.video.view.StateView
import media.player.cache.PreloadManager
import app.base.core.manager.ICallVideoMgr
import xyz.doikki.videoplayer.render.TextureRenderViewFactory
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.util.L

class VideoListFragment2 : BaseFragment<ListVideoBinding>() {
    private var videoView: CMVideoView? = null

    private var tiktokController: TikTokController? = null
    /**
     * Starts true so nothing plays before the first onResume. startPlay and pauseVideo both read
     * it, and onPause sets it before its delayed pause runs.
     */
    private var paused = true

    /**
     * Makes observeVideoList run on the first onResume only, so the listener is added and the
     * first request sent once per fragment instance.
     */
    private var dataRequested = false

    /**
     * Index of the page holding the player. The value -1 means nothing has started, which lets
     * onResume try page 0 and lets the first selection count as a forward slide.
     */
    private var currentPosition = -1
    private var playStartTime = 0L

    /**
     * Praise clicks and collect actions both go through toggleCollect. The praise button toggles
     * the flag, while onCollect can only set it.
     */
    private var adapter: Tiktok2Adapter = Tiktok2Adapter().apply {
        setActionListener(object : Tiktok2Adapter.OnItemActionListener {
            override fun onItemClick(view: View?, bean: VideoBean) {
                when (view?.id) {
                    R.id.ll_praise -> {
                        toggleCollect(false, bean)
                    }
                    R.id.iv_item_back -> {
                        activity?.onBackPressed()
                    }
                }
            }

            override fun onLoadMore() {
                videoMgr.requestVideoList(VideoType.MENG_CHONG, false, "")
            }

            override fun onCollect(bean: VideoBean) {
                toggleCollect(true, bean)
            }
        })
    }

    private val preloadManager = PreloadManager.getInstance(HApplication.instance)

    private var videoMgr = VideoFactory.getInstance().createInstance(ICallVideoMgr::class.java)

    override fun initView() {
        stateView.setOnRetryListener(viewBinding.root) {
            videoMgr.requestVideoList(VideoType.MENG_CHONG, false, "")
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
        paused = true
        VideoReporter.reportFinish(System.currentTimeMillis() - playStartTime)
        VideoReporter.stopTimer()
        // The pause waits 500 ms and pauseVideo checks paused again, so a resume within that time
        // leaves the video playing.
        viewBinding.root.postDelayed({
            pauseVideo()
        }, 500)
    }

    override fun onResume() {
        super.onResume()
        paused = false
        playStartTime = System.currentTimeMillis()
        // If the pager has no page views yet, startPlay finds no child and does nothing, and
        // playback then waits for the load callback.
        if (currentPosition == -1) {
            startPlay(0)
        }
        if (dataRequested) {
            return
        }
        dataRequested = true
        observeVideoList()
    }

    private fun observeVideoList() {
        videoMgr.addListener(viewLifecycleOwner, object : VideoListCallback {
            override fun onVideosLoaded(success: Boolean, videoList: List<VideoBean>, type: VideoType, isRefresh: Boolean, tag: String) {
                // Results are appended whether or not success is true.
                adapter.addData(videoList.toList())
                // Playback of the page shown starts only while resumed. It is posted so the pager can
                // lay out its pages before startPlay looks for them among its children.
                if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    viewBinding.viewPager.post {
                        startPlay(viewBinding.viewPager.currentItem)
                    }
                }
                if (success) {
                    stateView.state = StateView.State.STATE_DATA
                } else {
                    stateView.state = StateView.State.STATE_ERROR
                }
            }

            override fun onCollectChanged(id: String, isCollect: Int, updateView: Boolean) {
                // Shows the collect flag passed in on the page of this id.
                if (updateView) {
                    adapter.refreshCollect(id, isCollect == 1, viewBinding.viewPager)
                }
            }
        })
        // Sent after the listener is registered, so its result reaches onVideosLoaded.
        videoMgr.requestVideoList(VideoType.MENG_CHONG, false, "")
    }

    private fun initVideoView() {
        context?.let {
            // Created once and reused for every page. startPlay detaches it from the old page and
            // adds it to the new one.
            videoView = CMVideoView(it, viewLifecycleOwner)
            videoView?.setLooping(true)
            videoView?.setRenderViewFactory(TextureRenderViewFactory.create())
            videoView?.addOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
                override fun onPlayStateChanged(playState: Int) {
                    // playback may progress after the fragment was paused, so pause it again
                    when (playState) {
                        // pauseVideo only acts while paused is set, so these states change nothing
                        // during normal playback.
                        BaseVideoView.STATE_PREPARING, BaseVideoView.STATE_PREPARED, BaseVideoView.STATE_PLAYING,
                        BaseVideoView.STATE_BUFFERING, BaseVideoView.STATE_BUFFERED -> {
                            pauseVideo()
                        }
                    }
                }

                override fun onPlayerStateChanged(playerState: Int) {
                }
            })
            tiktokController = TikTokController(it)
            videoView?.setVideoController(tiktokController)
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ListVideoBinding {
        return ListVideoBinding.inflate(inflater)
    }

    private fun initViewPager() {
        val pager = viewBinding.viewPager
        with(pager) {
            // Pages kept alive on each side of the current one. startPlay only searches attached
            // child views, so this limits which pages it can find.
            offscreenPageLimit = 4
            adapter = this@VideoListFragment2.adapter
            overScrollMode = View.OVER_SCROLL_NEVER
            setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                // Set in onPageScrolled only when the reported position differs from
                // dragStartItem. For example, dragging back from page 5 reports position 4, which
                // sets it to true.
                private var scrollingBackward = false
                private var dragStartItem = 0
                private var slideCount = 0
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    if (position == dragStartItem) {
                        return
                    }
                    scrollingBackward = position < dragStartItem
                }
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    // Records the page at the start of each user drag, which onPageScrolled
                    // compares against.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        dragStartItem = pager.currentItem
                    }
                    // Both calls pass currentPosition, the page that last started playing, not the
                    // page being scrolled to.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        preloadManager.onScrollIdle(currentPosition, scrollingBackward)
                    } else {
                        preloadManager.onScrollActive(currentPosition, scrollingBackward)
                    }
                }
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Only moves to a higher index count. For example, going from 2 to 3 reports
                    // the next count, and going from 3 back to 2 reports nothing. The counter
                    // lives in this listener and is never reset.
                    if (position > currentPosition) {
                        VideoReporter.reportSlide(++slideCount)
                    }
                    startPlay(position)
                }
            })
        }
    }

    /**
     * With isLike true, an item that is already collected is left alone, so it can only be set.
     * Otherwise the value toggles: 0 becomes 1, and anything else becomes 0. Items without an id
     * are ignored.
     */
    private fun toggleCollect(isLike: Boolean, item: VideoBean) {
        val oldValue = item.isCollect
        if (isLike && oldValue == 1) {
            return
        }
        item.id?.let {
            val newValue = if (oldValue == 0) 1 else 0
            if (oldValue == 0) {
                VideoReporter.reportLike(item.id ?: "-1")
            } else {
                VideoReporter.reportDislike(item.id ?: "-1")
            }
            // item.isCollect is not changed here. The page is redrawn only through
            // onCollectChanged when updateView is set.
            videoMgr.setCollect(it, newValue)
        }
    }

    private fun pauseVideo() {
        if (paused) {
            videoView?.pause()
        }
    }

    /**
     * Looks for the attached page whose holder position matches, then moves the shared player into
     * that page's container at index 0, under its other views, and starts it. Does nothing while
     * paused, for the page already playing, or when no attached child has that position. In those
     * cases currentPosition stays the same, so a later call can retry.
     */
    private fun startPlay(position: Int) {
        if (paused) {
            return
        }
        if (position == currentPosition) {
            return
        }
        for (i in 0 until viewBinding.viewPager.childCount) {
            val itemView = viewBinding.viewPager.getChildAt(i)
            // The cast assumes every child of the pager carries a Tiktok2Adapter ViewHolder in its
            // tag.
            val viewHolder = itemView.tag as Tiktok2Adapter.ViewHolder
            if (viewHolder.position == position) {
                videoView?.release()
                ViewUtils.detach(videoView)
                val item = adapter.getData(position)
                // The old video is already released and detached at this point, so a page without
                // templateSource leaves no player attached and currentPosition unchanged.
                val url = item.templateSource ?: return
                val playUrl = preloadManager.getPlayUrl(url)
                L.i("startPlay: position: $position  url: $playUrl")
                videoView?.setUrl(playUrl)
                // The page's own controller view is added to the shared controller before the
                // player joins the container.
                tiktokController?.addControlComponent(viewHolder.controller, true)
                viewHolder.container.addView(videoView, 0)
                videoView?.start()
                VideoReporter.startTimer(item.id ?: "")
                currentPosition = position
                return
            }
        }
    }
}
