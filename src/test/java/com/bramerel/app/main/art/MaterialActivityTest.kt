/*
 * Drives MaterialActivity under Robolectric, launched the way the app launches it: from a plain
 * host activity, with a group list built by PhotoTestKit. The tests cover paging, the lock and
 * same badges, the size text, the pager indicator and item_show logging. They also follow a
 * download on to MakePictureActivity and the local database, and check the failure, disagree and
 * missing-permission exits. PhotoTestKit.start and stop bracket every test, and settle polls until
 * a condition holds before the assertions read it.
 */
package com.bramerel.app.main.art

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import com.bramerel.app.R
import com.bramerel.app.local.AppDatabase
import com.bramerel.app.main.PhotoTestKit
import com.bramerel.app.main.PhotoTestKit.settle
import com.bramerel.app.main.make.MakePictureActivity
import com.cm.video.view.ViewPagerIndicator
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MaterialActivityTest {
    @Before
    fun setUp() = PhotoTestKit.start()

    @After
    fun tearDown() = PhotoTestKit.stop()

    /**
     * Calls MaterialActivity.start on a host, reads back the intent it fired through
     * nextStartedActivity, and builds the real activity from that intent. With grant false,
     * WRITE_EXTERNAL_STORAGE stays as the caller left it.
     */
    private fun open(grant: Boolean = true): MaterialActivity {
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MaterialActivity.start(host, PhotoTestKit.group(1, 0, 1, 0).pic_list!!, 1, "main")
        return Robolectric.buildActivity(MaterialActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun Activity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun pagesTheGroupWithLockBadgeFileSizeAndIndicator() {
        val a = open()
        assertEquals("G", a.findViewById<TextView>(R.id.textTitle).text)
        // The pager opens at item 1, the index passed to start, and that page shows both badges.
        assertEquals(1, a.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        assertTrue(a.visible(R.id.ll_lock) && a.visible(R.id.image_same))
        // The size text arrives asynchronously, so it is polled rather than read once.
        settle { a.findViewById<TextView>(R.id.tvDownloadSize).text == "文件大小：1KB" }
        val indicator = a.findViewById<ViewPagerIndicator>(R.id.indicator)
        assertEquals(3, indicator.itemCount)
        // Setting currentItem moves the indicator at once and hides both badges for page 0, and
        // the latest item_show event then carries id 1001.
        a.findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
        assertEquals(0, indicator.currentIndex)
        assertTrue(!a.visible(R.id.ll_lock) && !a.visible(R.id.image_same))
        assertEquals(1001L, PhotoTestKit.logged("item_show").last().params.getLong("id"))
    }

    @Test
    fun downloadLeadsToPickClipAndMakeAndIsKeptForMine() {
        val a = open()
        // Page 0 is chosen first so that the download is for picture 1001.
        a.findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
        a.findViewById<View>(R.id.fl_button).performClick()
        settle { a.visible(R.id.lottieView) }
        val make = PhotoTestKit.pickAndClip(a)
        assertEquals(MakePictureActivity::class.java.name, make.component?.className)
        // The file is expected under filesDir/bgimage/matting, named after the picture id. The
        // same path must reach MakePictureActivity as bg_path and be stored in the database as
        // localUrlPath.
        val path = File(a.filesDir, "bgimage/matting/p1001.png").absolutePath
        assertEquals(path, make.getStringExtra("bg_path"))
        // The database row can land after the make screen starts, so it is polled.
        settle { AppDatabase.getInstance().localPicDao().queryAll()!!.any { it.picBean.pic_id == 1001L } }
        assertEquals(path, AppDatabase.getInstance().localPicDao().queryAll()!!.first { it.picBean.pic_id == 1001L }.picBean.localUrlPath)
    }

    @Test
    fun failedDownloadToastsAndMissingPermissionFinishes() {
        val a = open()
        // Clicking on the opening page ends in the failure toast, with the loading animation
        // hidden again.
        a.findViewById<View>(R.id.fl_button).performClick()
        settle { PhotoTestKit.toast() == "下载失败" }
        assertTrue(!a.visible(R.id.lottieView))
        // A local "dialog.disagree" broadcast is enough to finish the activity.
        LocalBroadcastManager.getInstance(a).sendBroadcast(Intent("dialog.disagree"))
        settle()
        assertTrue(a.isFinishing)
        // With the permission denied and open called with grant false, the click shows the
        // settings toast at once and finishes the second activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val b = open(grant = false)
        b.findViewById<View>(R.id.fl_button).performClick()
        assertEquals("请到设置界面开启文件权限后再使用哦", PhotoTestKit.toast())
        assertTrue(b.isFinishing)
    }
}
