/*
 * Exercises HotRecommendFragment inside HomeActivity: paged loading from popular_recommend, the
 * refresh layout, the multi-state container, HotRecommendCache, the header entries and exposure
 * logging. Each test starts PhotoTestKit with the cache flag cleared and builds the activity
 * through home(). home() finds the fragment nested under home_container and then main_container.
 * The helpers read the adapter data, whose first item is the header, and pull the page number out
 * of each recorded request body, so tests can assert both what is shown and what was asked for.
 */
package com.bramerel.app.main.fragments

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.app.R
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.main.HomeActivity
import com.bramerel.app.main.PhotoTestKit
import com.bramerel.app.main.PhotoTestKit.settle
import com.bramerel.app.main.material.MaterialLibActivity
import com.bramerel.app.main.setting.MineActivity
import com.bramerel.app.main.setting.SettingActivity
import com.bramerel.core.ui.HotRecommendCache
import com.bramerel.core.ui.home.HotRecommendAdapter
import com.cm.video.SplashActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.state.EmptyState
import com.zy.multistatepage.state.ErrorState
import com.zy.multistatepage.state.LoadingState
import com.zy.multistatepage.state.SuccessState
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

@RunWith(RobolectricTestRunner::class)
class HotRecommendFragmentTest {
    /**
     * Holds the last built HomeActivity, so a test can take it through pause, stop and destroy
     * before home() builds a fresh one.
     */
    private lateinit var controller: ActivityController<HomeActivity>

    @Before
    fun setUp() {
        PhotoTestKit.start()
        // Clearing the flag makes the first view of each test load from the server instead of from
        // a cache left by an earlier test.
        HotRecommendCache.setHasCache(false)
    }

    @After
    fun tearDown() = PhotoTestKit.stop()

    /**
     * Settles after setup so the first load has started. The !! and the cast throw if either
     * container does not hold the expected fragment.
     */
    private fun home(intent: Intent? = null): HotRecommendFragment {
        controller = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        settle()
        return controller.get().supportFragmentManager.findFragmentById(R.id.home_container)!!
            .childFragmentManager.findFragmentById(R.id.main_container) as HotRecommendFragment
    }

    private fun HotRecommendFragment.items() = (list().adapter as HotRecommendAdapter).getData()
    private fun HotRecommendFragment.list() = requireView().findViewById<RecyclerView>(R.id.recycler_view)
    private fun HotRecommendFragment.refresh() = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
    private fun HotRecommendFragment.state() = (list().parent as MultiStateContainer).currentState
    /**
     * Skips the first item, the HotRecommendAdapter.Header, and casts the rest; any other type
     * after it throws ClassCastException.
     */
    private fun HotRecommendFragment.ids() = items().drop(1).map { (it as HotPicBean).pic_id }
    /**
     * Waits until the layout is back at RefreshState.None, so the next autoRefresh or autoLoadMore
     * starts from an idle layout.
     */
    private fun HotRecommendFragment.settleRefresh() = settle { refresh().state == RefreshState.None }
    /**
     * Maps each recorded request to its page number, for example a body containing "page":2 gives
     * 2. A body without a page field makes !! throw.
     */
    private fun pages() = PhotoTestKit.requests("popular_recommend").map { Regex("\"page\":(\\d+)").find(it.body)!!.groupValues[1].toInt() }

    @Test
    fun launcherListsSplashThePhotoHomeAndMineWhereThePhotoHomeShowsTheHotGroups() {
        val app = RuntimeEnvironment.getApplication()
        val entries = PhotoTestKit.launcherEntries()
        // The launcher must list exactly these three activities, with no extra or missing entry.
        assertEquals(setOf(SplashActivity::class.java.name, HomeActivity::class.java.name, MineActivity::class.java.name), entries.map { it.name }.toSet())
        val entry = entries.single { it.name == HomeActivity::class.java.name }
        assertEquals(app.getString(R.string.photo_title), entry.loadLabel(app.packageManager).toString())
        val f = home(PhotoTestKit.launchIntent(entry))
        // Five items are the header plus the four covers 1001, 1003, 1005 and 1007.
        settle { f.items().size == 5 }
        assertEquals(listOf(1001L, 1003L, 1005L, 1007L), f.ids())
    }

    @Test
    fun listsGroupCoversPagedByCidAndKeepsThemInItsCache() {
        val f = home()
        settle { f.items().size == 5 }
        assertEquals(listOf(1001L, 1003L, 1005L, 1007L), f.ids())
        assertTrue(f.state() is SuccessState)
        f.settleRefresh()
        f.refresh().autoLoadMore()
        // Load-more appends one cover, 1009, making six items.
        settle { f.items().size == 6 }
        assertEquals(1009L, (f.items().last() as HotPicBean).pic_id)
        // The last page had no next: a pull starts again from the first page, above the shown covers.
        f.settleRefresh()
        f.refresh().autoRefresh()
        // Ten items are the header, the four refreshed covers, and the five covers already shown.
        // The requests went out for pages 0, 2 and 0 in that order.
        settle { f.items().size == 10 }
        assertEquals(listOf(0, 2, 0), pages())
        assertEquals(1001L, f.ids()[0])
        // A new view takes the list back from the cache, with no request.
        controller.pause().stop().destroy()
        // The rebuilt view lists nine covers while the request count stays at three.
        assertEquals(9, home().ids().size)
        assertEquals(3, pages().size)
    }

    @Test
    fun errorStateRetriesThroughLoadingAndEmptyPageShowsEmpty() {
        // With no active network and one forced failure, the first load ends in the network-error
        // toast and ErrorState.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .setActiveNetworkInfo(null)
        PhotoTestKit.server.failNext("popular_recommend")
        val f = home()
        settle { PhotoTestKit.toast() == "网络错误" }
        assertTrue(f.state() is ErrorState)
        PhotoTestKit.server.failNext("popular_recommend")
        val container = f.list().parent as ViewGroup
        // The retry view is the container's last child. A click switches to LoadingState
        // synchronously, and the second forced failure brings ErrorState back after a second
        // request.
        container.getChildAt(container.childCount - 1).performClick()
        assertTrue(f.state() is LoadingState)
        settle { pages().size == 2 && f.state() is ErrorState }
        container.getChildAt(container.childCount - 1).performClick()
        settle { f.items().size == 5 }
        assertTrue(f.state() is SuccessState)
        // The page after the last one is empty.
        val items = f.items()
        controller.pause().stop().destroy()
        // The next view restores from this saved list instead of requesting, and its pull-refresh
        // ends in EmptyState.
        HotRecommendCache.save(items, 3, null)
        val g = home()
        g.settleRefresh()
        g.refresh().autoRefresh()
        settle { g.state() is EmptyState }
    }

    @Test
    fun aNewViewShowsItsStatesAndAnEmptyAnswerToARetryTakesTheNextRetry() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .setActiveNetworkInfo(null)
        // The cache holds only the header. Detaching and reattaching gives the fragment a new
        // view, which starts in ErrorState while there is no network.
        HotRecommendCache.save(listOf(HotRecommendAdapter.Header), 3, null)
        val f = home()
        f.parentFragmentManager.beginTransaction().detach(f).commitNow()
        f.parentFragmentManager.beginTransaction().attach(f).commitNow()
        assertTrue(f.state() is ErrorState)
        val retry = { (f.list().parent as ViewGroup).let { it.getChildAt(it.childCount - 1).performClick() } }
        // The first retry answers empty and shows EmptyState; the second goes through LoadingState
        // to the five loaded items.
        retry()
        settle { f.state() is EmptyState }
        retry()
        assertTrue(f.state() is LoadingState)
        settle { f.items().size == 5 }
    }

    @Test
    fun headerEntriesTopBarAndExposure() {
        val f = home()
        settle { f.items().size == 5 }
        val activity = controller.get()
        assertEquals(activity.getString(R.string.app_name), f.requireView().findViewById<TextView>(R.id.tv_title).text)
        assertTrue(listOf(R.id.iv_setting, R.id.tv_font_size).all { f.requireView().findViewById<View>(it).visibility == View.VISIBLE })
        f.requireView().findViewById<View>(R.id.function_fourth).performClick()
        assertEquals(MaterialLibActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        f.requireView().findViewById<View>(R.id.iv_setting).performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        f.requireView().findViewById<View>(R.id.tv_font_size).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        // Two 1-pixel scrolls and one long scroll must still log page_show once. 1001, 1003 and
        // 1007 are logged as pic_show, and 1005 only as material_show.
        f.list().scrollBy(0, 1)
        f.list().scrollBy(0, 1)
        f.list().scrollBy(0, 2000)
        settle()
        assertEquals(1, PhotoTestKit.logged("page_show").size)
        assertEquals(listOf(1001L, 1003L, 1007L), PhotoTestKit.logged("pic_show").map { it.params.getLong("id") })
        assertEquals(1005L, PhotoTestKit.logged("material_show").single().params.getLong("id"))
    }
}
