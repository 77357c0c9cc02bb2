/*
 * Runs the learning screens in a plain activity against a local server set through the app.server
 * property. The tests cover the container's two radio tabs, the vertically paged post list under
 * tag rsyl, the find list under tag djt with its header and detail screen, the font-size dialog,
 * likes, and the error state views. Each test registers a fresh LearningMgrImpl. It records every
 * activity controller so that tearDown can take each one through pause, stop and destroy. It reads
 * the server's received requests to check which page numbers were asked for.
 */
package com.alvaza.learning.ui.learning

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.common.base.utils.UtilsView
import app.video.VideoFactory
import cm.lib.utils.UtilsMMkv
import com.alvaza.learning.R
import com.alvaza.learning.core.learning.LearningMgrImpl
import com.cm.video.utils.FontLevel
import com.cm.video.view.StateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import learning.data.LearningService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LearningTest {
    private lateinit var server: StandInServer
    /**
     * Every activity a test builds is kept here, so tearDown can close them all even when an
     * assertion fails first.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        server = StandInServer.start(0)
        // The app reads its server base from this property, so each test's requests go to its own
        // server on a free port.
        System.setProperty("app.server", server.url())
        // A fresh manager per test: the page per tag lives in the instance.
        VideoFactory.getInstance().registerImplementation(LearningService::class.java, LearningMgrImpl::class.java)
    }

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        server.stop()
        System.clearProperty("app.server")
    }

    /**
     * Advances the main looper 50 ms at a time, for up to 100 rounds, and stops as soon as the
     * condition holds; unlike PhotoTestKit.settle it returns quietly on timeout and leaves the
     * next assertion to fail.
     */
    private fun settle(until: () -> Boolean = { true }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (until()) return
            Thread.sleep(20)
        }
    }

    /**
     * Gives the page numbers, in order, of the learning/list requests whose JSON body names the
     * tag; the !! throws if a matching body has no page.
     */
    private fun learningRequests(tag: String) = server.received()
        .filter { it.path.contains("learning/list") && it.data.contains("\"tag\":\"$tag\"") }
        .map { Regex("\"page\":(\\d+)").find(it.data)!!.groupValues[1].toInt() }

    private fun container(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        controllers += controller
        controller.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, LearningContainerFragment()).commitNow()
        return controller.get()
    }

    /**
     * The page currently shown: the fragment in container_learning inside the one
     * LearningContainerFragment.
     */
    private fun AppCompatActivity.page() = supportFragmentManager.fragments.single()
        .childFragmentManager.findFragmentById(R.id.container_learning)

    private fun stateOf(root: View) = (root as android.view.ViewGroup).let { it.getChildAt(it.childCount - 1) as StateView }

    @Test
    fun containerOpensOnSoulAndRadiosSwitchPages() {
        val activity = container()
        assertTrue(activity.page() is LearningSoulFragment)
        activity.findViewById<RadioButton>(R.id.rb_right).performClick()
        settle()
        assertTrue(activity.page() is LearningFindFragment)
        // The checked tab's text grows to 33 and the other tab's shrinks to 22.
        assertEquals(33f, activity.findViewById<RadioButton>(R.id.rb_right).textSize)
        assertEquals(22f, activity.findViewById<RadioButton>(R.id.rb_left).textSize)
        activity.findViewById<RadioButton>(R.id.rb_left).performClick()
        settle()
        assertTrue(activity.page() is LearningSoulFragment)
        assertEquals(33f, activity.findViewById<RadioButton>(R.id.rb_left).textSize)
    }

    @Test
    fun fontSizeDialogSetsTheLevelTheListApplies() {
        val activity = container()
        activity.findViewById<RadioButton>(R.id.rb_right).performClick()
        // Waits until the find list has bound a row with text, so there is a row to restyle.
        settle { activity.findViewById<RecyclerView>(R.id.recycle_view).findViewById<TextView>(R.id.tv_content) != null }
        activity.findViewById<View>(R.id.tv_font_size).performClick()
        settle()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        // Picks the third item, at index 2, which must set the big level.
        dialog.listView.performItemClick(null, 2, 2)
        settle()
        assertEquals(FontLevel.FONT_LEVEL_BIG, UtilsView.fontLevel)
        val row = activity.findViewById<RecyclerView>(R.id.recycle_view).findViewById<TextView>(R.id.tv_content)
        // The row is redrawn at the base 14 scaled by 1.4 for the big level, which gives 19.6.
        assertEquals(14f * 1.4f, row.textSize, 0.01f)
    }

    @Test
    fun settingIconOpensThePhotoEditorSettings() {
        val activity = container()
        activity.findViewById<View>(R.id.iv_setting).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.bramerel.app.main.setting.SettingActivity", started.component!!.className)
    }

    @Test
    fun soulPagerLoadsRsylAndPagesOnUntilTheLastPage() {
        val activity = container()
        val pager = activity.findViewById<ViewPager2>(R.id.vp_learning_soul)
        // The first page of rsyl holds 10 posts.
        settle { pager.adapter!!.itemCount == 10 }
        assertEquals(ViewPager2.ORIENTATION_VERTICAL, pager.orientation)
        pager.setCurrentItem(5, false)
        // Moving to item 5 loads page 2, which holds only 2 posts.
        settle { pager.adapter!!.itemCount == 12 }
        // 12 items: page 2 is the last, so the next post starts over at page 1.
        pager.setCurrentItem(7, false)
        // The repeated page 1 appends another 10 posts, which makes 22.
        settle { pager.adapter!!.itemCount == 22 }
        assertEquals(listOf(1, 2, 1), learningRequests("rsyl"))
        assertEquals(View.GONE, stateOf(pager.parent as View).visibility)
    }

    @Test
    fun soulLikeIsStoredOnceUnderFileNameAndPosition() {
        val activity = container()
        val pager = activity.findViewById<ViewPager2>(R.id.vp_learning_soul)
        // Waits for the first post to be bound, so that its like button exists.
        settle { pager.findViewById<View>(R.id.iv_like) != null }
        val like = pager.findViewById<android.widget.ImageView>(R.id.iv_like)
        like.performClick()
        val store = UtilsMMkv.getCustomMMkv("LearningSoulAdapter")
        // The like is keyed by the picture's file name followed by its position: t1.png plus 0.
        assertTrue(store.getBoolean("t1.png0", false))
        // Right after the click the icon is partway through its animation at 0.4 scale; settling
        // plays it back to full size.
        assertEquals(0.4f, like.scaleX, 0.01f)
        settle()
        assertEquals(1f, like.scaleX, 0.01f)
        assertEquals(R.drawable.icon_learning_like, shadowOf(like.drawable).createdFromResId)
        // The soul list's store is separate from the detail's Learning2SoulAdapter store.
        assertTrue(!UtilsMMkv.getCustomMMkv("Learning2SoulAdapter").getBoolean("t1.png0", false))
    }

    @Test
    fun soulErrorShowsStateViewWhoseRetryAsksTheFailedPageAgain() {
        // The first learning/list request fails, so the first page load shows the error state.
        server.failNext("learning/list")
        val activity = container()
        val pager = activity.findViewById<ViewPager2>(R.id.vp_learning_soul)
        val state = stateOf(pager.parent as View)
        settle { state.state == StateView.State.STATE_ERROR }
        assertEquals(View.VISIBLE, state.visibility)
        state.findViewById<View>(com.cm.video.R.id.btn_state_retry).performClick()
        settle { pager.adapter!!.itemCount == 10 }
        assertEquals(View.GONE, state.visibility)
        // Retry asks for page 1 again rather than moving on to page 2.
        assertEquals(listOf(1, 1), learningRequests("rsyl"))
    }

    @Test
    fun findHeaderOpensDetailOfItsTypeAndListRefreshes() {
        val activity = container()
        activity.findViewById<RadioButton>(R.id.rb_right).performClick()
        settle()
        val list = activity.findViewById<RecyclerView>(R.id.recycle_view)
        // Page 1 of djt gives 11 items; a pull refresh then asks for page 2 and adds one more,
        // which makes 12.
        settle { list.adapter?.itemCount == 11 }
        activity.findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoRefresh()
        settle { list.adapter!!.itemCount == 12 }
        assertEquals(listOf(1, 2), learningRequests("djt"))

        // The header's ll_jieqi entry opens the detail screen and passes its type, jqzh.
        list.findViewById<View>(R.id.ll_jieqi).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LearningFindDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("jqzh", intent.getStringExtra("type"))
        val detail = Robolectric.buildActivity(LearningFindDetailActivity::class.java, intent).setup()
        controllers += detail
        val pager = detail.get().findViewById<ViewPager2>(R.id.vp_detail)
        // The detail loads its own posts for that type, 2 of them.
        settle { pager.adapter!!.itemCount == 2 }
        val toolbar = detail.get().findViewById<com.cm.video.view.MyToolbar>(R.id.view_toolbar)
        assertTrue(toolbar.title == "节气")
        // White on the screen's blue, not the theme's dark text.
        assertEquals(android.graphics.Color.WHITE, toolbar.close.currentTextColor)
        assertEquals(ViewPager2.ORIENTATION_HORIZONTAL, pager.orientation)
        // The detail's items go to the detail alone.
        assertEquals(12, list.adapter!!.itemCount)
        pager.findViewById<View>(R.id.iv_like).performClick()
        // A like on the detail goes to the Learning2SoulAdapter store, keyed by the detail's first
        // file name and position 0.
        assertTrue(UtilsMMkv.getCustomMMkv("Learning2SoulAdapter").getBoolean("t26.png0", false))
    }

    @Test
    fun findErrorShowsStateViewAndRetryLoads() {
        val activity = container()
        // Waits for the soul page's first request, so that the forced failure hits the find list's
        // request instead.
        settle { learningRequests("rsyl").isNotEmpty() }
        server.failNext("learning/list")
        activity.findViewById<RadioButton>(R.id.rb_right).performClick()
        settle()
        val list = activity.findViewById<RecyclerView>(R.id.recycle_view)
        // The find page's StateView is the last child of the refresh layout's parent.
        val state = stateOf(activity.findViewById<View>(R.id.smart_refresh).parent as View)
        settle { state.state == StateView.State.STATE_ERROR }
        state.findViewById<View>(com.cm.video.R.id.btn_state_retry).performClick()
        settle { list.adapter!!.itemCount == 11 }
        assertEquals(View.GONE, state.visibility)
    }
}
