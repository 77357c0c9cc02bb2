/*
 * Tests the picture-detail screen and the report screen. setUp starts PhotoTestKit, re-registers
 * the like store and opens a detail from a bare host activity for a six-picture group under page
 * type 1. It then settles the first load. row() scrolls to a position and waits until its holder
 * is bound, so rows can be clicked and read. The tests cover the list's layout with text and ad
 * items, liking and unliking, downloading a material and reusing the cached file, a locked picture
 * whose download fails, sharing, the more menu's report entry and the report form itself.
 */
package com.bramerel.app.main.picdetail

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.manager.MaterialManager
import app.manager.MaterialManagerImpl
import app.sdk.core.AppHolder
import com.bramerel.app.R
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.main.PhotoTestKit
import com.bramerel.app.main.PhotoTestKit.settle
import com.bramerel.app.view.LoadingDialog
import com.bramerel.app.main.make.MakePictureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PicDetailActivityTest {
    private lateinit var a: PicDetailActivity

    @Before
    fun setUp() {
        PhotoTestKit.start()
        // A fresh like store: the factory keeps its instance across tests.
        AppHolder.getInstance().registerImplementation(MaterialManager::class.java, MaterialManagerImpl::class.java)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The page type 1 and category name given here come back in the report extras and in the
        // sticker folder used for downloads.
        PicDetailActivity.startWithCategory(host, PhotoTestKit.group(1, 0, 1, 0, 0, 0), 1, "贴纸")
        a = Robolectric.buildActivity(PicDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        settle()
    }

    @After
    fun tearDown() = PhotoTestKit.stop()

    private val list get() = a.findViewById<RecyclerView>(R.id.recycler_view)
    private fun row(position: Int): View {
        // An off-screen row has no holder, so the list is scrolled first and settle waits for it
        // to bind.
        list.scrollToPosition(position)
        settle { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
    /**
     * Clicks a child view by id inside a row view.
     */
    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun listsTheGroupWithAdSlotsAndLikesOnce() {
        assertEquals("详细信息", a.findViewById<TextView>(R.id.title_text).text)
        val items = (list.adapter as PicDetailActivity.PicAdapter).list
        // The adapter list mixes pictures with text and ad items: the first picture is followed by
        // a text item and then an ad.
        assertTrue(items[0] is HotPicBean && items[1] is PicDetailActivity.TextItem && items[2] is PicDetailActivity.ADItem)
        // Five pictures sit among at least two ad slots, so adapter positions are not picture
        // indexes.
        assertEquals(5, items.count { it is HotPicBean })
        assertTrue(items.count { it is PicDetailActivity.ADItem } >= 2)
        row(0).click(R.id.iv_like)
        // The first click raises the shown count from 3 to 4 at once, before any server answer.
        assertEquals("4", row(0).findViewById<TextView>(R.id.tv_like_count).text)
        settle { PhotoTestKit.requests("like_material").isNotEmpty() }
        // The like sends one like_material request whose JSON body carries the picture's id 1001.
        assertTrue(PhotoTestKit.requests("like_material").single().body.contains("\"pic_id\":1001"))
        row(0).click(R.id.iv_like)
        // The second click undoes the like and shows 3 again.
        assertEquals("3", row(0).findViewById<TextView>(R.id.tv_like_count).text)
        settle()
        // Unliking sends no request: after settling there is still only the one like_material
        // call.
        assertEquals(1, PhotoTestKit.requests("like_material").size)
    }

    @Test
    fun useDownloadsOncePicksAndClipsThenMakes() {
        // A second detail screen of mattings opened and left does not change this one's type.
        Robolectric.buildActivity(PicDetailActivity::class.java, Intent(a, PicDetailActivity::class.java).putExtra("page_type", 0)).setup()
        row(0).click(R.id.bt_to_used)
        // The lottie view is shown while the material is being downloaded.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.lottie_view).visibility)
        // pickAndClip runs the pick-and-clip steps and returns the intent that starts the make
        // screen.
        val make = PhotoTestKit.pickAndClip(a)
        assertEquals(MakePictureActivity::class.java.name, make.component?.className)
        // A download lands at filesDir/bgimage/sticker/p<pic_id>.png, and that absolute path is
        // passed as bg_path.
        val bg = File(a.filesDir, "bgimage/sticker/p1001.png")
        assertEquals(bg.absolutePath, make.getStringExtra("bg_path"))
        // Cached now: the next use needs no server.
        PhotoTestKit.server.stop()
        row(0).click(R.id.iv_img)
        assertEquals(bg.absolutePath, PhotoTestKit.pickAndClip(a).getStringExtra("bg_path"))
    }

    @Test
    fun lockedPictureUnlocksOnWatchAndAFailedDownloadToasts() {
        val locked = row(3)
        // Row 3 is locked: it offers the watch button and hides the use button.
        assertEquals(View.VISIBLE, locked.findViewById<View>(R.id.bt_watch_video).visibility)
        assertEquals(View.GONE, locked.findViewById<View>(R.id.bt_to_used).visibility)
        locked.click(R.id.bt_watch_video)
        settle { PhotoTestKit.toast() == "下载失败" }
        // Exactly one request for p1002.png is made, so the failed download is not retried.
        assertEquals(1, PhotoTestKit.server.received().count { it.path.endsWith("/p1002.png") })
        // After the failure the loading view is hidden, the row is unlocked to offer use, and no
        // file is left behind.
        assertEquals(View.GONE, a.findViewById<View>(R.id.lottie_view).visibility)
        assertEquals(View.VISIBLE, row(3).findViewById<View>(R.id.bt_to_used).visibility)
        assertTrue(!File(a.filesDir, "bgimage/sticker/p1002.png").exists())
    }

    @Test
    fun shareDownloadsThenSharesAndMoreLeadsToTheReport() {
        shadowOf(a.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("image/*"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "share.app"; name = "Share" } })
        row(0).click(R.id.iv_share)
        // Sharing downloads first, so this waits until a start is queued; the share is wrapped in
        // a chooser.
        settle { shadowOf(a).peekNextStartedActivity() != null }
        val share = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        row(3).click(R.id.iv_share)
        // Row 3's share ends in the failure toast rather than starting anything.
        settle { PhotoTestKit.toast() == "分享失败，url为空" }
        row(0).click(R.id.iv_more)
        // The more button opens a popup whose content view is the report entry.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.performClick()
        val report = shadowOf(a).nextStartedActivity
        assertEquals(ReportActivity::class.java.name, report.component?.className)
        assertEquals(1001L, report.getLongExtra("pid", 0))
        // The report carries the picture id and material_type 1, matching the page type the detail
        // was opened with.
        assertEquals(1, report.getIntExtra("material_type", 0))
    }

    @Test
    fun submitsTheChosenCauseAndDescription() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ReportActivity::class.java).putExtra("pid", 1003L).putExtra("material_type", 1)
        val a = Robolectric.buildActivity(ReportActivity::class.java, intent).setup().get()
        val commit = a.findViewById<Button>(R.id.bt_commit)
        assertEquals("举报", a.findViewById<TextView>(R.id.textTitle).text)
        // performClick calls the listener even on a disabled button, so this exercises the
        // listener's own check for a missing description.
        assertFalse(commit.isEnabled)
        commit.performClick()
        assertEquals("请填写举报描述", PhotoTestKit.toast())
        a.findViewById<RadioButton>(R.id.rb_report_cause_3).performClick()
        val input = a.findViewById<EditText>(R.id.et_report_input)
        input.setText("copied")
        // Choosing a cause and typing text enables commit.
        assertTrue(commit.isEnabled)
        commit.performClick()
        // The answer may already be in when the click returns: the loading dialog was shown, and is gone once it is.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is LoadingDialog)
        settle { PhotoTestKit.toast() == "举报成功" }
        assertFalse(dialog.isShowing)
        // Success clears the description field.
        assertEquals("", input.text.toString())
        val body = PhotoTestKit.requests("report_material").single().body
        // The body must carry pic_id 1003, report_type 3 from the chosen radio button, and the
        // typed text. The body doubles as the failure message.
        assertTrue(body, body.contains("\"pic_id\":1003") && body.contains("\"report_type\":3") && body.contains("copied"))
    }
}
