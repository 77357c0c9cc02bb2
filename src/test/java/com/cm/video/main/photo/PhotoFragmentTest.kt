/*
 * Checks that PhotoFragment, added to a bare activity, shows three pages starting on the middle
 * one, with an indicator of the same count, and that tapping the first card starts
 * AlbumMultiSelectActivity. Storage read and write permissions are granted beforehand through the
 * application's shadow, so the card's permission check passes.
 */
package com.cm.video.main.photo

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import com.bramerel.app.main.album.AlbumMultiSelectActivity
import com.cm.video.R
import com.cm.video.view.MyViewPager
import com.cm.video.view.ViewPagerIndicator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotoFragmentTest {

    @Test
    fun cardsOpenTheirEntryAfterPermission() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment at once; the looper is then idled so posted setup, such
        // as moving to the middle page, runs before the checks.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, PhotoFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = host.findViewById<MyViewPager>(R.id.my_view_pager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        assertEquals(3, host.findViewById<ViewPagerIndicator>(R.id.indicator).itemCount)
        (pager.adapter as PhotoFragment.MyAdapter).items[0].view!!.performClick()
        assertEquals(AlbumMultiSelectActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
