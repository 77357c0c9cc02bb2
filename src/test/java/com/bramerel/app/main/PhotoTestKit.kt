/*
 * Shared by the photo-side tests, which call start in @Before and stop in @After. start brings up
 * a new local server on a free port, points the app.server property at it and clears the log; stop
 * undoes both. The other helpers read what the app did: requests received per endpoint, logged
 * events and the latest toast. Others build sample groups, or answer the album and clip screens
 * the way their results would come back.
 */
package com.bramerel.app.main

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import androidx.core.content.FileProvider
import cm.lib.utils.UtilsLog
import com.bramerel.app.bean.HotGroupBean
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.main.album.AlbumActivity
import com.bramerel.app.main.album.PhotoConst
import com.bramerel.app.main.make.ClipHumanBodyActivity
import com.huantansheng.easyphotos.models.album.entity.Photo
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer
import java.time.Duration

/** Server, settling and the pick-photo/clip hand-offs of the photo-side tests. */
object PhotoTestKit {
    lateinit var server: StandInServer

    fun start() {
        server = StandInServer.start(0)
        System.setProperty("app.server", server.url())
        UtilsLog.clear()
        // FileProvider keeps the roots of the first app it served; each test has a new app and folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    fun stop() {
        // runCatching lets stop go on even when start failed before the server was set; the
        // property is cleared either way.
        runCatching { server.stop() }
        System.clearProperty("app.server")
    }

    /** Runs posted work (animations and delays included) until the condition holds. */
    fun settle(until: () -> Boolean = { true }) {
        // Up to 200 rounds, each giving the looper 50 ms of time plus a 10 ms real pause so
        // background threads can finish; the test fails if the condition never holds.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (until()) return
            Thread.sleep(10)
        }
        throw AssertionError("never settled")
    }

    private fun launcher() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().packageName)

    /** The app's MAIN / LAUNCHER activities, as a launcher asks the package manager for them. */
    fun launcherEntries(): List<ActivityInfo> =
        RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(launcher(), 0).map { it.activityInfo }

    /** The intent a launcher starts this entry with. */
    fun launchIntent(entry: ActivityInfo): Intent = launcher().setClassName(entry.packageName, entry.name)

    /**
     * Matching /endpoint/ with a slash on both sides keeps one endpoint name from matching a
     * longer one that contains it.
     */
    fun requests(endpoint: String) = server.received().filter { it.path.contains("/$endpoint/") }

    fun logged(key: String) = UtilsLog.events().filter { it.key == key }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** A group of pictures 1001.. with these locks; 1002's file is one the server does not have. */
    fun group(materialType: Int, vararg locks: Int) = HotGroupBean().also { g ->
        g.group_name = "G"
        g.material_type = materialType
        g.pic_list = locks.mapIndexed { i, l ->
            HotPicBean().apply {
                // Example: locks 0, 1, 0 give pictures 1001, 1002 and 1003, and only 1002 points
                // under none.
                pic_id = 1001L + i; pic_url = "http://img.appserver.example/${if (i == 1) "none" else "files"}/p${1001 + i}.png"
                like_count = 3; lock = l; group_name = "G"; group = g
            }
        }
    }

    /** Answers the album, then the clip screen; gives the intent started next. */
    fun pickAndClip(activity: Activity): Intent {
        val shadow = shadowOf(activity)
        // Waits for the album to be started for a result before answering it; the clip screen is
        // then expected next, carrying the picked path.
        settle { shadow.peekNextStartedActivityForResult()?.intent?.component?.className == AlbumActivity::class.java.name }
        val album = shadow.nextStartedActivityForResult
        shadow.receiveResult(album.intent, Activity.RESULT_OK, Intent().putExtra(PhotoConst.keyResultPhoto,
            Photo("me", null, "/sdcard/me.jpg", 0, 0, "image/jpeg")))
        val clip = shadow.nextStartedActivityForResult
        assertEquals("/sdcard/me.jpg", clip.intent.getStringExtra(ClipHumanBodyActivity.KEY_PATH))
        shadow.receiveResult(clip.intent, Activity.RESULT_OK,
            Intent().putExtra(ClipHumanBodyActivity.KEY_RESULT, PortraitInfo("/sdcard/me.jpg", null)))
        // The activity the caller started once it had the clipped portrait.
        return shadow.nextStartedActivity
    }
}
