/*
 * Tests the mine screen reached through its launcher entry and the settings screen's rows.
 * PhotoTestKit is started and stopped around each test. The first test seeds the local picture
 * table and opens mine with the launcher intent. It waits until the grid holds every saved row and
 * a pic_show event is logged, then makes a picture from the first item and opens settings. The
 * second clicks each settings row and records which screen each one starts.
 */
package com.bramerel.app.main.setting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.app.R
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.local.AppDatabase
import com.bramerel.app.main.PhotoTestKit
import com.bramerel.app.main.PhotoTestKit.settle
import com.bramerel.app.main.WebViewActivity
import com.bramerel.app.main.make.MakePictureActivity
import com.cm.video.main.setting.AboutActivity
import com.cm.video.main.setting.SuggestActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MineAndSettingTest {
    @Before
    fun setUp() = PhotoTestKit.start()

    @After
    fun tearDown() = PhotoTestKit.stop()

    @Test
    fun mineFromItsLauncherEntryListsSavedPicturesAndMakesFromOne() {
        AppDatabase.getInstance().localPicDao().insert(HotPicBean().apply { pic_id = 9001L; ratio = 1f; localUrlPath = "/data/m.png" })
        // Counts are compared against what the table returns, not against the single insert.
        val saved = AppDatabase.getInstance().localPicDao().queryAll()!!
        val app = RuntimeEnvironment.getApplication()
        // single() fails unless exactly one launcher entry names MineActivity; its label must be
        // the my_title string.
        val entry = PhotoTestKit.launcherEntries().single { it.name == MineActivity::class.java.name }
        assertEquals(app.getString(R.string.my_title), entry.loadLabel(app.packageManager).toString())
        val a = Robolectric.buildActivity(MineActivity::class.java, PhotoTestKit.launchIntent(entry)).setup().get()
        val grid = a.findViewById<RecyclerView>(R.id.view_recycler)
        // Waiting for both conditions ensures the grid is filled and the show event has been
        // logged before either is read.
        settle { grid.adapter?.itemCount == saved.size && PhotoTestKit.logged("pic_show").isNotEmpty() }
        assertEquals(saved.size.toString(), a.findViewById<TextView>(R.id.text_template_num).text)
        assertEquals(View.GONE, a.findViewById<View>(R.id.view_none).visibility)
        // The first pic_show event carries the inserted id 9001 as a long.
        assertEquals(9001L, PhotoTestKit.logged("pic_show")[0].params.getLong("id"))
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val make = PhotoTestKit.pickAndClip(a)
        assertEquals(MakePictureActivity::class.java.name, make.component?.className)
        // The make intent takes the row's localUrlPath unchanged as bg_path.
        assertEquals("/data/m.png", make.getStringExtra("bg_path"))
        a.findViewById<View>(R.id.iv_setting).performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
    }

    @Test
    fun settingRowsOpenTheirScreens() {
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Each row is clicked in list order and the next started activity taken, so this list and
        // the expected one below must stay in the same order.
        val opened = listOf(R.id.view_term_of_service, R.id.view_privacy_link, R.id.view_feedback, R.id.view_about_us).map {
            a.findViewById<View>(it).performClick()
            shadowOf(a).nextStartedActivity.component?.className
        }
        assertEquals(listOf(WebViewActivity::class.java.name, WebViewActivity::class.java.name,
            SuggestActivity::class.java.name, AboutActivity::class.java.name), opened)
        a.findViewById<View>(R.id.view_auto_mirror).performClick()
        a.findViewById<View>(R.id.view_check_update).performClick()
        // Auto-mirror and check-update start no screen, so nothing is left queued.
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
