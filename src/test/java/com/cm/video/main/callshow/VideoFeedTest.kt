/*
 * Tests the two vertical video feeds by adding each fragment to a bare AppCompatActivity and
 * driving it against a server started once per class. Before each test the server's records and
 * the UtilsLog events are cleared. The shadow media player is given a 60-second entry for every
 * file from v101 to v125, so playback can reach the playing state. The shown-id lists kept by the
 * singleton managers are also emptied, so every feed begins at video 101 with an empty used_id.
 * show() keeps the activity's controller in host, so tearDown and the tests can end its lifecycle.
 * settle() runs the main looper until CMHttp has no requests pending. The tests read request
 * bodies through lists() and logged events through events(), and find pages by their ViewHolder
 * position.
 */
package com.cm.video.main.callshow

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.base.core.manager.ICallVideoMgr
import app.video.VideoFactory
import cm.lib.core.im.CMHttp
import cm.lib.utils.UtilsLog
import cm.lib.utils.UtilsMMkv
import cm.videoplayer.core.callvideo.CallVideoMgrImpl
import cm.videoplayer.core.callvideo.PrettyGirlVideoMgrImpl
import cm.videoplayer.core.callvideo.VideoType
import cm.videoplayer.view.CMVideoView
import cm.videoplayer.view.LikeView
import cm.videoplayer.view.VerticalViewPager
import com.cm.video.R
import com.cm.video.view.StateView
import media.player.cache.PreloadManager
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.server.StandInServer
import xyz.doikki.videoplayer.player.VideoView
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoFeedTest {
    companion object {
        /**
         * Shared by all tests in the class; it is started once and stopped once in the class
         * hooks.
         */
        lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start(0)
            // Set before any fragment is built, so the feeds' requests go to this server.
            System.setProperty("app.server", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * Controller of the activity from the most recent show call; it stays null until show runs, so
     * tearDown uses safe calls.
     */
    private var host: ActivityController<AppCompatActivity>? = null

    @Before
    fun setUp() {
        // Keeps earlier tests' requests out of the count, so lists(...).single() sees only this
        // test's list request.
        server.clear()
        UtilsLog.clear()
        // 25 files, ids 101 to 125. MediaInfo(60000, 0) gives each a 60000 ms duration and no
        // preparation delay, so the video plays at once and the 5, 10 and 30 second marks fall
        // within it.
        for (id in 101..125) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/files/v$id.mp4"),
                ShadowMediaPlayer.MediaInfo(60000, 0))
        }
        forgetShownIds()
    }

    /** The managers are the factory's singletons: each feed starts without used ids. */
    private fun forgetShownIds() {
        (VideoFactory.getInstance().createInstance(ICallVideoMgr::class.java) as CallVideoMgrImpl).videoIdsByType.clear()
        (VideoFactory.getInstance().createInstance(ICallVideoMgr::class.java, PrettyGirlVideoMgrImpl::class.java)
                as PrettyGirlVideoMgrImpl).videoIdsByType.clear()
    }

    @After
    fun tearDown() {
        // pause, stop, destroy is the lifecycle order the controller needs.
        host?.pause()?.stop()?.destroy()
    }

    /**
     * The transaction goes on the back stack so the item's back button can pop the fragment, as
     * the praise test checks. The method replaces host without destroying the previous activity,
     * so callers that show twice destroy the old one first.
     */
    private fun show(fragment: Fragment): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        host = controller
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null)
            .commit()
        settle()
        return controller.get()
    }

    /** Runs the main looper until every HTTP answer has been delivered. */
    private fun settle() {
        // Each round first idles the looper so queued work that starts requests runs, then returns
        // after one more idle once nothing is pending, so answers posted back to the main thread
        // are delivered. It polls up to 500 times 10 ms, about 5 s, and after that it returns
        // without failing, leaving the next assertion to fail.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (CMHttp.pending() == 0) return shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Version "v1" matches paths starting /api/v1/videos/video_editor/list. Bodies are parsed as
     * JSON in the order the server received them, so lists("v1")[1] is the second list request.
     */
    private fun lists(version: String) = server.received().filter { it.path.startsWith("/api/$version/videos/video_editor/list") }
        .map { JSONObject(it.data) }

    private fun events(key: String) = UtilsLog.events().filter { it.key == key }

    private fun pager(activity: AppCompatActivity) = activity.findViewById<VerticalViewPager>(R.id.view_pager)

    /**
     * Only pages the pager has attached can be found; first throws NoSuchElementException for a
     * position that is not built.
     */
    private fun page(pager: VerticalViewPager, position: Int) = (0 until pager.childCount).map { pager.getChildAt(it) }
        .first { (it.tag as Tiktok2Adapter.ViewHolder).position == position }

    /**
     * The one shared CMVideoView is moved into whichever page plays, so exactly one attached page
     * has it as child 0; single throws if none or two do.
     */
    private fun playingPage(pager: VerticalViewPager) = (0 until pager.childCount).map { pager.getChildAt(it) as ViewGroup }
        .single { it.getChildAt(0) is CMVideoView }

    @Test
    fun callShowFeedLoadsPlaysAndReports() {
        val activity = show(VideoListFragment2())
        val request = lists("v1").single()
        assertEquals("MENG_CHONG", request.getString("tag"))
        assertEquals(20, request.getInt("page_size"))
        // Empty because forgetShownIds ran in setUp.
        assertEquals("", request.getString("used_id"))
        val pager = pager(activity)
        assertEquals(20, pager.adapter!!.count)
        // The first page plays in the shared video view.
        var videoView = playingPage(pager).getChildAt(0) as CMVideoView
        assertEquals(0, (playingPage(pager).tag as Tiktok2Adapter.ViewHolder).position)
        assertEquals(VideoView.STATE_PLAYING, videoView.currentPlayState)
        // 5 s, 10 s and 30 s of watching are reported once each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(listOf("101"), events("video_5s").map { it.params.getString("show_id") })
        assertEquals(1, events("video_10s").size)
        assertEquals(1, events("video_30s").size)
        // A move forward plays the next page in the same view and is reported.
        pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, (playingPage(pager).tag as Tiktok2Adapter.ViewHolder).position)
        // The same instance is checked, not just the same class: moving to page 1 reparents the
        // view rather than making a new one.
        assertTrue(videoView === playingPage(pager).getChildAt(0))
        assertEquals(1, events("slide").single().params.getInt("num"))
        // Leaving the page reports how long it was watched and pauses the video.
        host!!.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, events("finish").size)
        assertEquals(VideoView.STATE_PAUSED, videoView.currentPlayState)
    }

    @Test
    fun prettyGirlFeedLoadsV2ListAndPlays() {
        val activity = show(PrettyGirlFragment2())
        // The pretty girl feed asks the v2 endpoint with tag ALL, where the call show feed asks v1
        // with MENG_CHONG.
        val request = lists("v2").single()
        assertEquals("ALL", request.getString("tag"))
        assertEquals("", request.getString("used_id"))
        val pager = pager(activity)
        assertEquals(20, pager.adapter!!.count)
        val videoView = playingPage(pager).getChildAt(0) as CMVideoView
        assertEquals(0, (playingPage(pager).tag as Tiktok2Adapter.ViewHolder).position)
        assertEquals(VideoView.STATE_PLAYING, videoView.currentPlayState)
    }

    @Test
    fun praiseTogglesStoredCollectAndDoubleTapLikes() {
        val activity = show(VideoListFragment2())
        val page = page(pager(activity), 0)
        val icon = page.findViewById<View>(R.id.iv_praise)
        // Likes persist in this MMKV store under "collect_" plus the video id, 1 when liked and 0
        // after unliking.
        val store = UtilsMMkv.getCustomMMkv("video_collect")
        page.findViewById<View>(R.id.ll_praise).performClick()
        assertEquals(1, store.getInt("collect_101", 0))
        assertTrue(icon.isSelected)
        assertEquals("101", events("like").single().params.getString("show_id"))
        page.findViewById<View>(R.id.ll_praise).performClick()
        // A default of -1 proves 0 was written, not merely absent.
        assertEquals(0, store.getInt("collect_101", -1))
        assertFalse(icon.isSelected)
        assertEquals(1, events("dislike").size)
        // A double tap likes with the heart animation; a second one leaves the like as it is.
        val likeView = page.findViewById<LikeView>(R.id.like_view)
        // Two clicks before a 500 ms idle count as one double tap. The first double tap likes the
        // video, and the second finds it already liked. So the like events are 1 from the praise
        // click plus 1 from the first double tap, 2 in all, and the stored value stays 1.
        repeat(2) {
            likeView.performClick()
            likeView.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        assertNotNull(likeView.likeAnimator)
        assertEquals(1, store.getInt("collect_101", 0))
        assertEquals(2, events("like").size)
        // A page built again shows the stored state.
        host!!.pause().stop().destroy()
        // Clearing the used ids again makes the new feed start at video 101, so its page 0 reads
        // the same "collect_101" entry.
        forgetShownIds()
        assertTrue(page(pager(show(VideoListFragment2())), 0).findViewById<View>(R.id.iv_praise).isSelected)
        // The back button pops the back-stack entry added by show, so no VideoListFragment2
        // remains.
        page(pager(host!!.get()), 0).findViewById<View>(R.id.iv_item_back).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(host!!.get().supportFragmentManager.fragments.none { it is VideoListFragment2 })
    }

    @Test
    fun loadMoreSendsShownIdsAndAppendsTheRest() {
        val pager = pager(show(VideoListFragment2()))
        val firstIds = (0 until 20).map { (pager.adapter as Tiktok2Adapter).getData(it).id }
        // Moving near the end builds the last page, which asks for more.
        pager.currentItem = 16
        settle()
        val second = lists("v1")[1]
        // The second request sends all 20 ids already shown, comma-joined in list order:
        // "101,102,…,120".
        assertEquals(firstIds.joinToString(","), second.getString("used_id"))
        assertEquals(22, pager.adapter!!.count)
        val more = (20 until 22).map { (pager.adapter as Tiktok2Adapter).getData(it).id }
        // Only two are added, 121 and 122, taking the count from 20 to 22.
        assertEquals(listOf("121", "122"), more)
        assertTrue(more.none { it in firstIds })
    }

    @Test
    fun loadMoreKeepsThePlayerOnTheShownPage() {
        // Seven videos are left, so page 2 builds the last page and loads more while page 0 is still attached.
        val shown = (101..125).filter { it !in 108..114 }.map { "$it" }
        (VideoFactory.getInstance().createInstance(ICallVideoMgr::class.java) as CallVideoMgrImpl)
            .videoIdsByType[VideoType.MENG_CHONG] = shown.toMutableList()
        (VideoFactory.getInstance().createInstance(ICallVideoMgr::class.java, PrettyGirlVideoMgrImpl::class.java) as PrettyGirlVideoMgrImpl)
            .videoIdsByType[VideoType.ALL] = shown.toMutableList()
        for (fragment in listOf(VideoListFragment2(), PrettyGirlFragment2())) {
            // Ends the previous feed's activity before the next fragment is shown, so only one
            // host is alive.
            host?.pause()?.stop()?.destroy()
            val pager = pager(show(fragment))
            pager.currentItem = 2
            settle()
            // More than the first 7 items proves the load-more answer was appended, while the
            // player must stay on position 2.
            assertTrue(pager.adapter!!.count > 7)
            assertEquals(2, (playingPage(pager).tag as Tiktok2Adapter.ViewHolder).position)
        }
    }

    @Test
    fun failedLoadShowsErrorAndRetryLoads() {
        // Makes the next list request fail, so the fragment's first load ends in its error state
        // with an empty adapter.
        server.failNext("video_editor/list")
        val activity = show(VideoListFragment2())
        // The only fragment added, so index 0 is the feed.
        val stateView = (activity.supportFragmentManager.fragments[0] as VideoListFragment2).stateView
        assertEquals(StateView.State.STATE_ERROR, stateView.state)
        assertEquals(0, pager(activity).adapter!!.count)
        val retry = activity.findViewById<View>(R.id.btn_state_retry)
        assertEquals(View.VISIBLE, retry.visibility)
        // Retry sends a new list request; settle waits for its answer before the state is checked.
        retry.performClick()
        settle()
        assertEquals(StateView.State.STATE_DATA, stateView.state)
        assertEquals(View.GONE, stateView.visibility)
        assertEquals(20, pager(activity).adapter!!.count)
    }

    @Test
    fun idlePagerPreloadsTheNextVideos() {
        val pager = pager(show(VideoListFragment2()))
        // A swipe up pages down to the next video.
        val t = SystemClock.uptimeMillis()
        val x = pager.width / 2f
        listOf(MotionEvent.ACTION_DOWN to 0.8f, MotionEvent.ACTION_MOVE to 0.6f, MotionEvent.ACTION_MOVE to 0.2f,
            MotionEvent.ACTION_UP to 0.2f).forEachIndexed { i, (action, y) ->
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y * pager.height, 0))
        }
        // computeScroll is called by hand between 100 ms looper steps so the pager's scroller
        // advances to the next page.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            pager.computeScroll()
        }
        assertEquals(1, pager.currentItem)
        val adapter = pager.adapter as Tiktok2Adapter
        val preload = PreloadManager.getInstance(pager.context)
        // Preloading is polled against the wall clock for up to 3 s, because the looper idles
        // above do not wait for it.
        val deadline = System.currentTimeMillis() + 3000
        while (!File(preload.getPlayUrl(adapter.getData(3).templateSource)).isFile && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
        // Showing item 1 preloads only the next two videos, positions 2 and 3, which are files
        // v103 and v104; no other file is requested.
        assertEquals(listOf("/files/v103.mp4", "/files/v104.mp4"),
            server.received().map { it.path }.filter { it.endsWith(".mp4") })
        // A preloaded video's play URL is a local file.
        assertTrue(File(preload.getPlayUrl(adapter.getData(2).templateSource)).isFile)
        // Position 5 is not preloaded, so its play URL is still the server's.
        assertEquals(server.url() + "/files/v106.mp4", preload.getPlayUrl(adapter.getData(5).templateSource))
    }
}
