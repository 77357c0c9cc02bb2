/*
 * Tests the camera-roll viewer, the camera's timed capture and ImageSaver against Robolectric's
 * files and main looper. setUp sets the DCIM/Camera folder, grants storage permissions and
 * installs FakeMedia. show() opens the viewer and waits until the album manager stops scanning.
 * The roll test pages through the roll, hides the top bar, shows details, renames, deletes and
 * opens the editor. Two camera tests run a 3-second timer and a cancelled 10-second timer by
 * advancing the paused looper. The last test writes each image kind and shares one.
 */
package com.bramerel.app.main.pictake

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import app.sdk.Constants
import app.sdk.album.AlbumManager
import app.sdk.album.FakeMedia
import app.sdk.album.ImageSaver
import app.sdk.core.AppHolder
import app.sdk.core.ui.camera.CameraActivity
import com.bramerel.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhotoShowTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set again in every setUp.
     */
    private lateinit var camera: File

    @Before
    fun setUp() {
        camera = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        FakeMedia.install()
    }

    private fun show(): PhotoShowActivity {
        val activity = Robolectric.buildActivity(PhotoShowActivity::class.java).setup().get()
        // Until the scan ends, the pager may be empty and the count label unset, so every test
        // that reads the roll goes through here.
        FakeMedia.idleUntil { !AppHolder.getInstance().createInstance(AlbumManager::class.java).isScanning() }
        return activity
    }

    /**
     * Fills the latest alert's custom view as an EditText only when input is given, presses
     * positive, then idles so the rename or delete has happened before assertions.
     */
    private fun confirm(input: String? = null) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        if (input != null) shadowOf(dialog).view.let { (it as EditText).setText(input) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pagesTheCameraRollAndEditsIt() {
        // This image sits in a sibling folder, so the count of 2 below shows that only Camera
        // files are paged.
        FakeMedia.putImage(File(camera.parentFile, "Other"), "x.jpg")
        val older = FakeMedia.putImage(camera, "1.jpg")
        val newer = FakeMedia.putImage(camera, "2.jpg")
        val show = show()
        val count = show.findViewById<TextView>(R.id.tv_count)
        // The roll opens at 1/2 on the newest file: the details at item 0 name newer, and the
        // rename removes newer.
        assertEquals("1/2", count.text)
        val pager = show.findViewById<ViewPager>(R.id.view_pager)
        pager.currentItem = 1
        assertEquals("2/2", count.text)
        pager.currentItem = 0

        pager.getChildAt(0).performClick()
        // A tap on the page toggles the top bar. Advancing one second lets delayed work run, so
        // the bar is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, show.findViewById<View>(R.id.cl_top).visibility)

        show.findViewById<View>(R.id.tv_detail).performClick()
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.contains(newer.name))

        show.findViewById<View>(R.id.iv_more).performClick()
        confirm("renamed")
        // The dialog input has no extension, yet the file becomes renamed.jpg, so the original
        // extension is kept.
        assertTrue(File(camera, "renamed.jpg").exists() && !newer.exists())

        show.findViewById<View>(R.id.tv_delete).performClick()
        confirm()
        assertFalse(File(camera, "renamed.jpg").exists())
        // Deleting the current file drops the count to 1/1 and leaves only the older picture,
        // whose path the editor then receives as key_path.
        assertEquals("1/1", count.text)
        assertTrue(older.exists())

        show.findViewById<View>(R.id.tv_compile).performClick()
        assertEquals(older.path, shadowOf(show).nextStartedActivity.getStringExtra("key_path"))
    }

    @Test
    fun timerCountsDownThenCaptureSavesAndShowsTheRoll() {
        val cam = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        cam.findViewById<View>(R.id.fu_base_delay_take_pic).performClick()
        // The delay button shows the delay choices; picking 3 seconds hides them again.
        assertEquals(View.VISIBLE, cam.findViewById<View>(R.id.rg_delay).visibility)
        cam.findViewById<View>(R.id.rb_delay_3).performClick()
        assertEquals(View.GONE, cam.findViewById<View>(R.id.rg_delay).visibility)

        cam.findViewById<View>(R.id.lsq_captureButton).performClick()
        assertEquals(View.VISIBLE, cam.findViewById<View>(R.id.rl_delay_take).visibility)
        assertEquals(View.GONE, cam.findViewById<View>(R.id.lsq_bottomBar).visibility)
        // The countdown starts at 3 with nothing saved. listFiles() returns null because the
        // Camera folder does not exist yet.
        assertEquals("3", cam.findViewById<TextView>(R.id.tv_count_down).text)
        assertNull(camera.listFiles())
        // Four seconds covers the 3-second countdown and the capture. Afterwards exactly one shot
        // exists, 480 wide, and the viewer is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        val shot = camera.listFiles()!!.single()
        assertEquals(BitmapFactory.decodeFile(shot.path).width, 480)
        assertEquals(PhotoShowActivity::class.java.name, shadowOf(cam).nextStartedActivity.component!!.className)
    }

    @Test
    fun cancelledTimerTakesNoPhoto() {
        val cam = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        cam.findViewById<View>(R.id.fu_base_delay_take_pic).performClick()
        cam.findViewById<View>(R.id.rb_delay_10).performClick()
        cam.findViewById<View>(R.id.lsq_captureButton).performClick()
        cam.findViewById<View>(R.id.iv_cancel_delay).performClick()
        // Eleven seconds passes the whole 10-second countdown, so a shot would have been taken had
        // the cancel not stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals(View.GONE, cam.findViewById<View>(R.id.rl_delay_take).visibility)
        assertNull(camera.listFiles())
    }

    @Test
    fun imageSaverWritesEachKindAndShares() {
        val bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        val jpg = File(ImageSaver.saveToCameraDir(bmp)!!)
        assertEquals(camera, jpg.parentFile)
        // A JPEG file starts with the byte 0xFF of its start-of-image marker.
        assertEquals(0xFF.toByte(), jpg.readBytes()[0])
        val temp = ImageSaver.saveTempImage(app, bmp, isPng = true)!!
        assertTrue(temp.endsWith(".png"))
        assertTrue(ImageSaver.saveNamedPng(app, "named", bmp)!!.endsWith("temp/named.png"))
        // Rotating a 40x20 bitmap by 90 degrees gives a width of 20.
        assertEquals(20, BitmapFactory.decodeFile(ImageSaver.saveRotatedPng(app, bmp, 90)).width)
        assertTrue(File(ImageSaver.saveEncryptedJpeg(app, bmp)!!).length() > 0)

        // A missing file makes shareImage return false.
        assertFalse(ImageSaver.shareImage(app, File(camera, "missing.jpg").path))
        val send = Intent(Intent.ACTION_SEND).setType("image/*")
        shadowOf(app.packageManager).addResolveInfoForIntent(send, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "share"; name = "Share" }
        })
        // Only created, not set up; that is enough for the shadow to record started activities.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).get()
        assertTrue(ImageSaver.shareImage(host, temp))
        val chooser = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        // The stream inside the chooser uses Constants.fileAuthority as its authority.
        assertEquals(Constants.fileAuthority, uri.authority)
    }
}
