/*
 * Checks VideoFragment's channel tabs: one tab per VideoType in enum order labelled with its
 * tabName, and the selected tab's text coloured color_news_select_text while the rest use
 * color_news_unselect_text.
 */
package com.cm.video.main.video

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cm.lib.utils.UtilsLog
import cm.videoplayer.core.callvideo.VideoType
import com.cm.video.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoFragmentTest {

    @Test
    fun channelTabsColourTheSelectionAndReportClicks() {
        // Events from earlier tests would break the single() lookup below.
        UtilsLog.clear()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, VideoFragment()).commitNow()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        val selected = activity.getColor(R.color.color_news_select_text)
        val unselected = activity.getColor(R.color.color_news_unselect_text)
        fun text(i: Int) = tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.tv_tab_text)
        assertEquals(VideoType.values().map { it.tabName }, (0 until tabs.tabCount).map { text(it).text.toString() })
        assertEquals(selected, text(0).currentTextColor)
        assertEquals(unselected, text(1).currentTextColor)
        // The looper is idled after the selection so the tab listener's colour change and report
        // run before the checks.
        tabs.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(unselected, text(0).currentTextColor)
        assertEquals(selected, text(1).currentTextColor)
        // single() also proves that the initial selection of tab 0 logged no channel_click; only
        // the user's selection is reported.
        val click = UtilsLog.events().single { it.key == "channel_click" }
        assertEquals("video", click.module)
        // The reported id is the VideoType id, not the tab index 1.
        assertEquals(VideoType.ZUI_XIN.id, click.params.getInt("channel_id"))
    }
}
