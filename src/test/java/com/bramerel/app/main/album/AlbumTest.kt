/*
 * Exercises the album flows under Robolectric. The tests cover the home entries and the
 * single-photo album, including how a tap is routed by entry. They also cover the multi-select
 * picker with its puzzle and share, and the editors that save images. Before each test, storage
 * permission is granted and FakeMedia lists three images: c in DCIM/Shots first, then a and b in
 * DCIM/Camera, so b is the newest. start waits until the album scan has finished, so the lists are
 * full before a test reads them.
 */
package com.bramerel.app.main.album

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import app.home.HomeEntry
import app.sdk.album.AlbumManager
import app.sdk.album.FakeMedia
import app.sdk.core.AppHolder
import app.sdk.core.ui.select.SelectSinglePhotoContract
import com.bramerel.app.R
import com.bramerel.app.main.animefilter.AnimFilterActivity
import com.bramerel.app.main.groupphoto.GroupPhotoActivity
import com.bramerel.app.main.image.EditImageActivity
import com.bramerel.app.main.make.ClipHumanBodyActivity
import com.bramerel.app.main.puzzle.CMPuzzleActivity
import com.bramerel.app.main.puzzle.PuzzleResultActivity
import com.google.android.material.tabs.TabLayout
import com.huantansheng.easyphotos.models.album.entity.Photo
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AlbumTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
    private lateinit var a: File
    private lateinit var b: File
    private lateinit var c: File

    @Before
    fun setUp() {
        // Granted up front because the entries wait for storage permission;
        // entriesWaitForStoragePermission denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        FakeMedia.install()
        // c is put first, so it counts as the oldest; b, put last, is the newest.
        c = FakeMedia.putImage(File(dcim, "Shots"), "c.jpg")
        a = FakeMedia.putImage(File(dcim, "Camera"), "a.jpg")
        b = FakeMedia.putImage(File(dcim, "Camera"), "b.jpg")
    }

    private fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // The album scan runs on a worker thread; waiting here keeps a test from reading lists
        // that are only half filled.
        FakeMedia.idleUntil { !AppHolder.getInstance().createInstance(AlbumManager::class.java).isScanning() }
        return activity
    }

    private fun RecyclerView.clickAt(position: Int) {
        // A RecyclerView creates view holders only after layout, so this measures and lays out a
        // tall area first; the !! fails if the position is still off screen.
        measure(0, 0); layout(0, 0, 1080, 4000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun entriesOpenTheirScreens() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val homeEntry = AppHolder.getInstance().createInstance(HomeEntry::class.java)
        // Entries 0 to 6 each start one activity; the result joins the class name with its entry
        // extra, or with nothing when the extra is absent.
        val opened = (0..6).map {
            homeEntry.onEntrySelected(host, it)
            val intent = next(host)
            intent.component!!.shortClassName.substringAfterLast('.') + ":" + (intent.getSerializableExtra(PhotoConst.keyEntry) ?: "")
        }
        assertEquals(listOf("AlbumActivity:ANIM", "AlbumActivity:CUT", "AlbumMultiSelectActivity:", "MaterialLibActivity:",
            "AlbumActivity:EDIT", "AlbumActivity:MULTI_USER", "AlbumActivity:BOKEH"), opened)
    }

    @Test
    fun entriesWaitForStoragePermission() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AppHolder.getInstance().createInstance(HomeEntry::class.java).onEntrySelected(host, 4)
        // With permission denied no screen starts; the ?. lets a missing intent count as null too.
        assertNull(shadowOf(host).nextStartedActivity?.component)
    }

    @Test
    fun albumShowsPhotosAndRoutesATapByEntry() {
        val intent = Intent(app, AlbumActivity::class.java).putExtra(PhotoConst.keyEntry, Entry.EDIT).putExtra(PhotoConst.keyShowTakePhoto, true)
        val album = start(AlbumActivity::class.java, intent)
        val list = album.findViewById<RecyclerView>(R.id.recyclerView)
        // There are three photos plus two leading items: position 0 is the newest header and, with
        // the take-photo option shown, b, the newest photo, sits at 2.
        assertEquals(5, list.adapter!!.itemCount)
        // A tap on the header must start nothing, or the next intent read below would be the wrong
        // one.
        list.clickAt(0)
        assertEquals(app.getString(R.string.text_newest), (list.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text)
        list.clickAt(2)
        val edit = next(album)
        assertEquals(EditImageActivity::class.java.name, edit.component!!.className)
        assertEquals(b.absolutePath, edit.getStringExtra(EditImageActivity.KEY_PATH))
        // The EDIT entry hands the photo to the editor and closes the album.
        assertTrue(album.isFinishing)
    }

    @Test
    fun singleSelectReturnsThePickedPhoto() {
        val contract = SelectSinglePhotoContract()
        // Without an entry extra, position 1 is the newest photo, b.
        val album = start(AlbumActivity::class.java, contract.createIntent(app, 0))
        album.findViewById<RecyclerView>(R.id.recyclerView).clickAt(1)
        val shadow = shadowOf(album)
        // The contract reads the picked path back from the album's result; a cancel gives null.
        assertEquals(b.absolutePath, contract.parseResult(shadow.resultCode, shadow.resultIntent)!!.path)
        assertNull(contract.parseResult(Activity.RESULT_CANCELED, null))
    }

    @Test
    fun groupPhotoClipsThePortraitFirst() {
        val album = start(AlbumActivity::class.java, Intent(app, AlbumActivity::class.java).putExtra(PhotoConst.keyEntry, Entry.MULTI_USER))
        album.findViewById<RecyclerView>(R.id.recyclerView).clickAt(1)
        val clipIntent = shadowOf(album).nextStartedActivityForResult.intent
        val clip = Robolectric.buildActivity(ClipHumanBodyActivity::class.java, clipIntent).setup().get()
        // The album is recorded as caller so that the clip screen's result can be routed back to
        // it by hand below.
        shadowOf(clip).setCallingActivity(album.componentName)
        clip.findViewById<View>(R.id.textSave).performClick()
        shadowOf(album).receiveResult(clipIntent, shadowOf(clip).resultCode, shadowOf(clip).resultIntent)
        // Only after the clip result does the album go on to the group photo screen.
        assertEquals(GroupPhotoActivity::class.java.name, next(album).component!!.className)
    }

    @Test
    fun cutEntrySavesTheClipInTheAppFolder() {
        val album = start(AlbumActivity::class.java, Intent(app, AlbumActivity::class.java).putExtra(PhotoConst.keyEntry, Entry.CUT))
        album.findViewById<RecyclerView>(R.id.recyclerView).clickAt(1)
        val clip = Robolectric.buildActivity(ClipHumanBodyActivity::class.java, next(album)).setup().get()
        clip.findViewById<View>(R.id.textSave).performClick()
        // single also proves that nothing else was saved in the app folder.
        val saved = File(PhotoConst.getAppDirPath(app)).listFiles()!!.single()
        assertTrue(saved.name.startsWith("clip_") && saved.length() > 0 && clip.isFinishing)
        assertEquals(app.getString(R.string.photo_saved, saved.path), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun multiSelectPicksInOrderAndStartsThePuzzle() {
        val picker = start(AlbumMultiSelectActivity::class.java)
        val tabs = picker.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Camera", "Shots"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = picker.findViewById<ViewPager2>(R.id.viewPager)
        // Laying out the pager and idling makes ViewPager2 bind its first page, a RecyclerView
        // whose first item is the grid of the first tab.
        pager.measure(0, 0); pager.layout(0, 0, 1080, 1600); shadowOf(picker.mainLooper).idle()
        val grid = ((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView)
        // Trace with b at 0 and a at 1: tap a, tap b, untap a, tap a again; the order is now b
        // then a, with two selected.
        grid.clickAt(1); grid.clickAt(0); grid.clickAt(1); grid.clickAt(1)
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.blockSelect).visibility)
        assertEquals("2", picker.findViewById<TextView>(R.id.tvSelectCount).text)
        val strip = picker.findViewById<RecyclerView>(R.id.rvSelect)
        strip.measure(0, 0); strip.layout(0, 0, 1080, 200)
        // Deleting the first strip item drops b and leaves a alone.
        strip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.image_delete).performClick()
        assertEquals("1", picker.findViewById<TextView>(R.id.tvSelectCount).text)
        // Tapping b again appends it after a, so the puzzle gets a and then b.
        grid.clickAt(0)
        // No shared storage: the puzzle is kept in the app's folder under filesDir, and shared from there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        picker.findViewById<View>(R.id.textStart).performClick()
        val puzzle = next(picker)
        assertEquals(CMPuzzleActivity::class.java.name, puzzle.component!!.className)
        assertEquals(listOf(a.absolutePath, b.absolutePath),
            puzzle.getParcelableArrayListExtra<Photo>("keyOfPuzzleFiles")!!.map { it.path })
        val dir = puzzle.getStringExtra("keyOfPuzzleSaveDir")!!
        assertEquals(PhotoConst.getAppDirPath(app), dir)

        val screen = Robolectric.buildActivity(CMPuzzleActivity::class.java, puzzle).setup().get()
        screen.findViewById<View>(R.id.textSave).performClick()
        val result = next(screen)
        assertEquals(PuzzleResultActivity::class.java.name, result.component!!.className)
        val saved = File(result.getStringExtra(PuzzleResultActivity.KEY_PATH)!!)
        assertTrue(saved.length() > 0 && saved.parent == dir && saved.name.startsWith("AlbumBuilder"))
        assertTrue(dir.startsWith(app.filesDir.path))
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Registers one app that answers image sends, so the share intent has a target to resolve.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("image/*"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "share"; name = "Share" } })
        val shown = Robolectric.buildActivity(PuzzleResultActivity::class.java, result).setup().get()
        shown.findViewById<View>(R.id.textShare).performClick()
        // Share wraps the send intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, next(shown).action)
    }

    @Test
    fun selectionStopsAtTheLimit() {
        // A selection size of 1 caps the picker at one photo.
        val picker = start(AlbumMultiSelectActivity::class.java,
            Intent(app, AlbumMultiSelectActivity::class.java).putExtra(PhotoConst.keySelectSize, 1))
        val pager = picker.findViewById<ViewPager2>(R.id.viewPager)
        pager.measure(0, 0); pager.layout(0, 0, 1080, 1600); shadowOf(picker.mainLooper).idle()
        val grid = ((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView)
        grid.clickAt(0); grid.clickAt(1)
        assertEquals("1", picker.findViewById<TextView>(R.id.tvSelectCount).text)
        assertEquals(app.getString(R.string.limit_count_tip), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editorsBlurFilterAndSaveUnderTheirDir() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val half = File(app.cacheDir, "half.png")
        // A 40 by 20 image, black on the left half and white on the right, so the blur shows at
        // the edge between them.
        half.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.BLACK); for (x in 20 until 40) for (y in 0 until 20) setPixel(x, y, Color.WHITE)
        }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val dir = File(app.filesDir, "out").path
        EditImageActivity.startBokeh(host, half.path, dir, 12)
        val bokeh = Robolectric.buildActivity(EditImageActivity::class.java, next(host)).setup().get()
        val blurred = (bokeh.findViewById<ImageView>(R.id.image).drawable as BitmapDrawable).bitmap
        // Column 19 is the last black one; after blurring its red must fall between the pure
        // values, from 30 to 225.
        assertTrue(Color.red(blurred.getPixel(19, 10)) in 30..225)
        bokeh.findViewById<View>(R.id.textSave).performClick()
        assertEquals(1, File(dir).listFiles()!!.size)

        AnimFilterActivity.start(host, a.path)
        val anim = Robolectric.buildActivity(AnimFilterActivity::class.java, next(host)).setup().get()
        anim.findViewById<View>(R.id.textSave).performClick()
        // With no folder given, the anim filter saves into the app folder with an anim_ prefix.
        assertTrue(File(PhotoConst.getAppDirPath(app)).listFiles()!!.single().name.startsWith("anim_"))

        // Opening the editor with no path leaves nothing to save, so saving shows the failure
        // toast and the screen stays open.
        EditImageActivity.start(host, null, dir)
        val edit = Robolectric.buildActivity(EditImageActivity::class.java, next(host)).setup().get()
        edit.findViewById<View>(R.id.textSave).performClick()
        assertEquals(app.getString(R.string.photo_save_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
    }
}
