/*
 * Tests GroupPhotoActivity, which composes a background and person layers on MPLayerCopyView,
 * lists the layers in ll_layers and opens edit panels in fl_transform. Before each test it starts
 * the server, writes a 200x100 origin and a 40x80 clip PNG, and opens the activity with them as a
 * PortraitInfo extra. Tests then drive canvas touches, panel buttons and the back dialog. Results
 * are fed through GroupPhotoTestKit.answer, which expects the activity to have just asked the
 * named screen for a result, so each answer must follow the click that asked for it.
 */
package com.bramerel.app.main.groupphoto

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.bramerel.app.R
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.core.transform.ObjEnum
import com.bramerel.app.main.album.AlbumActivity
import com.bramerel.app.main.groupphoto.GroupPhotoTestKit.albumResult
import com.bramerel.app.main.groupphoto.GroupPhotoTestKit.answer
import com.bramerel.app.main.groupphoto.GroupPhotoTestKit.clipResult
import com.bramerel.app.main.groupphoto.GroupPhotoTestKit.idle
import com.bramerel.app.main.groupphoto.GroupPhotoTestKit.png
import com.bramerel.app.main.groupphoto.GroupPhotoTestKit.tap
import com.bramerel.app.main.groupphoto.GroupPhotoTestKit.touch
import com.bramerel.app.main.groupphoto.view.MPLayerCopyView
import com.bramerel.app.main.make.ClipHumanBodyActivity
import com.bramerel.app.main.make.GiveupDialog
import com.bramerel.app.main.make.MakePictureActivity
import com.bramerel.app.main.make.view.LoadingSaveView
import com.bramerel.app.main.puzzle.PuzzleResultActivity
import lib.photo.app.ui.edit.layer.LayerItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
class GroupPhotoActivityTest {
    private lateinit var origin: String
    private lateinit var a: GroupPhotoActivity
    /**
     * These getters look views up on every read, so they follow whatever the activity currently
     * holds.
     */
    private val layers get() = a.findViewById<MPLayerCopyView>(R.id.layer_view)
    /**
     * Index 1 is the first person layer; after that layer is deleted, reading this throws.
     */
    private val person get() = layers.layerItems[1]
    private val panel get() = a.findViewById<FrameLayout>(R.id.fl_transform)
    /**
     * Row texts of the layer list, in display order.
     */
    private val entries get() = a.findViewById<LinearLayout>(R.id.ll_layers).children.map { (it as TextView).text.toString() }.toList()
    /**
     * Clicks the row whose text matches exactly, throwing NoSuchElementException if there is none,
     * then runs the looper.
     */
    private fun entry(name: String) {
        a.findViewById<LinearLayout>(R.id.ll_layers).children.first { (it as TextView).text == name }.performClick()
        idle()
    }
    /**
     * Searches the whole window by default; tests pass the panel or a dialog's decor view when the
     * id must be found inside that tree.
     */
    private fun click(id: Int, root: View = a.window.decorView) = root.findViewById<View>(id).performClick()

    @Before
    fun open() {
        GroupPhotoTestKit.startServer()
        origin = png("origin", 200, 100)
        val info = PortraitInfo(origin, png("clip", 40, 80))
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupPhotoActivity::class.java).putExtra("clip_photo", info)
        a = Robolectric.buildActivity(GroupPhotoActivity::class.java, intent).setup().get()
        idle()
    }

    @Test
    fun opensWithFittedBackgroundAndUnselectedPerson() {
        assertEquals(200, layers.backgroundLayerItem.bitmap.width)
        // A width-to-height ratio near 2 matches the 200x100 background, within 0.05.
        assertEquals(2.0, layers.width / layers.height.toDouble(), 0.05)
        assertEquals(40, person.bitmap.width)
        assertFalse(person.isSelected)
        assertSame(layers.backgroundLayerItem, layers.currentItem)
        // Only the person is selected at start, so there is no background row yet.
        assertEquals(listOf("人物", "添加"), entries)
    }

    @Test
    fun addPicksClipsAndCommitsANumberedPerson() {
        // Adding goes album, then clip. The clip request carries the picked file, the new layer is
        // named "人物 1" and selected, and the panel empties.
        entry("添加")
        click(R.id.tv_pick, panel)
        a.answer(AlbumActivity::class.java, albumResult(png("pick", 60, 60)))
        val clipRequest = a.answer(ClipHumanBodyActivity::class.java, clipResult(origin, png("clip2", 30, 30)))
        assertTrue(clipRequest.getStringExtra(ClipHumanBodyActivity.KEY_PATH)!!.endsWith("pick.png"))
        assertEquals(listOf("人物", "人物 1", "添加"), entries)
        assertEquals("人物 1", layers.currentItem.name)
        assertEquals(30, layers.currentItem.bitmap.width)
        assertEquals(0, panel.childCount)
    }

    @Test
    fun personIsReclippedMovedScaledFlippedAndDeletedOnTheCanvas() {
        // 14dp in pixels. Twice this distance above the selected box's top is where the final tap
        // deletes the layer.
        val r = 14 * a.resources.displayMetrics.density
        // Bounds are read again after each gesture because every move, scale or flip changes them.
        var b = person.getBounds(layers.width, layers.height)
        tap(layers, b.centerX(), b.centerY())
        assertTrue(person.isSelected)
        touch(layers, MotionEvent.ACTION_DOWN to (b.centerX() to b.centerY()), MotionEvent.ACTION_MOVE to (b.centerX() + 10 to b.centerY() + 5),
            MotionEvent.ACTION_UP to (b.centerX() + 10 to b.centerY() + 5))
        assertEquals(b.centerX() + 10, person.centerX, 0.01f)
        b = person.getBounds(layers.width, layers.height)
        val scale = person.scale
        // Dragging from the bottom-right corner outward makes the scale grow.
        touch(layers, MotionEvent.ACTION_DOWN to (b.right to b.bottom), MotionEvent.ACTION_MOVE to (b.right + 20 to b.bottom + 40))
        assertTrue(person.scale > scale)
        b = person.getBounds(layers.width, layers.height)
        val unflipped = person.bitmap
        // A tap on the bottom-left corner replaces the bitmap with one of the same height.
        tap(layers, b.left, b.bottom)
        assertNotSame(unflipped, person.bitmap)
        assertEquals(unflipped.height, person.bitmap.height)
        b = person.getBounds(layers.width, layers.height)
        // A tap on the top-right corner asks for a new clip of the origin picture, and the layer
        // takes the 20-wide result and its path.
        tap(layers, b.right, b.top)
        val request = a.answer(ClipHumanBodyActivity::class.java, clipResult(origin, png("clip3", 20, 50)))
        assertEquals(origin, request.getStringExtra(ClipHumanBodyActivity.KEY_PATH))
        assertEquals(20, person.bitmap.width)
        assertTrue(person.portraitInfo!!.pathClip!!.endsWith("clip3.png"))
        b = person.getBounds(layers.width, layers.height)
        tap(layers, b.centerX(), b.centerY())
        tap(layers, b.centerX(), b.top - 2 * r)
        assertEquals(1, layers.layerItems.size)
        assertEquals(listOf("添加"), entries)
    }

    @Test
    fun replaceFromTheBottomIsUndoneByCancel() {
        val before = person.bitmap
        entry("人物")
        // Replacing from the bottom panel swaps in the 30-wide clip; cancel restores the very same
        // bitmap object.
        click(R.id.tv_replace)
        click(R.id.tv_pick, panel)
        a.answer(AlbumActivity::class.java, albumResult(png("pick", 60, 60)))
        a.answer(ClipHumanBodyActivity::class.java, clipResult(origin, png("clip2", 30, 30)))
        assertEquals(30, person.bitmap.width)
        click(R.id.tv_panel_cancel, panel)
        assertSame(before, person.bitmap)
        assertEquals(0, panel.childCount)
    }

    @Test
    fun deletedBackgroundIsPickedAgainWithPanelGrowthCancelAndConfirm() {
        // A tap near the top-left corner selects the background. Deleting it clears its bitmap and
        // puts a "背景" row at the head of the list.
        tap(layers, 2f, 2f)
        click(R.id.tv_delete)
        assertNull(layers.backgroundLayerItem.bitmap)
        assertEquals(listOf("背景", "人物", "添加"), entries)
        entry("背景")
        val grow = panel.getChildAt(0) as com.bramerel.app.view.CustomTouchLayout
        // Dragging the panel's growth handle up by its full scrollRange shifts the canvas top
        // margin to about -50dp, within one pixel.
        touch(grow, MotionEvent.ACTION_DOWN to (5f to 400f), MotionEvent.ACTION_MOVE to (5f to 400f - grow.scrollRange))
        assertEquals(-a.resources.displayMetrics.density * 50, (layers.layoutParams as ViewGroup.MarginLayoutParams).topMargin.toFloat(), 1f)
        click(R.id.tv_pick, panel)
        a.answer(AlbumActivity::class.java, albumResult(png("bg", 100, 100)))
        assertEquals(100, layers.backgroundLayerItem.bitmap.width)
        // Cancel drops the freshly picked background. Confirm keeps the 100x100 picture, removes
        // the row and makes the canvas square.
        click(R.id.tv_panel_cancel, panel)
        assertNull(layers.backgroundLayerItem.bitmap)
        entry("背景")
        click(R.id.tv_pick, panel)
        a.answer(AlbumActivity::class.java, albumResult(png("bg", 100, 100)))
        click(R.id.tv_panel_confirm, panel)
        idle()
        assertEquals(100, layers.backgroundLayerItem.bitmap.width)
        assertEquals(listOf("人物", "添加"), entries)
        assertEquals(layers.width, layers.height)
    }

    @Test
    fun confirmGoesOnToMakePicture() {
        // Confirm passes the origin on as bg_path to MakePictureActivity and finishes this screen.
        click(R.id.textDefine)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(MakePictureActivity::class.java.name, next.component?.className)
        assertEquals(origin, next.getStringExtra("bg_path"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun backDialogClosesThenGivesUp() {
        // Close only dismisses the dialog. Give up finishes without starting any screen.
        click(R.id.imageCancel)
        var dialog = ShadowDialog.getLatestDialog() as GiveupDialog
        click(R.id.tv_close, dialog.window!!.decorView)
        assertFalse(dialog.isShowing)
        assertFalse(a.isFinishing)
        a.onBackPressed()
        dialog = ShadowDialog.getLatestDialog() as GiveupDialog
        click(R.id.tv_give_up, dialog.window!!.decorView)
        assertTrue(a.isFinishing)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun dialogSaveWritesWatermarkedPictureToCameraDirAndShowsResult() {
        // The probe layer records each thread its draw runs on. The last assertion requires every
        // draw to run on the test thread.
        val drawnOn = mutableSetOf<Thread>()
        layers.addItem(object : LayerItem(a, ObjEnum.OBJ_PERSON, "probe") {
            override fun draw(canvas: Canvas, paint: Paint, viewWidth: Int, viewHeight: Int) { drawnOn += Thread.currentThread() }
        })
        a.onBackPressed()
        click(R.id.tv_save, (ShadowDialog.getLatestDialog() as GiveupDialog).window!!.decorView)
        assertTrue(a.findViewById<FrameLayout>(R.id.flGroupRoot).children.any { it is LoadingSaveView })
        // Back and save again while saving: the running save goes on alone.
        a.onBackPressed()
        click(R.id.tv_save, (ShadowDialog.getLatestDialog() as GiveupDialog).window!!.decorView)
        // Polls up to 100 rounds, each advancing the looper 100ms and sleeping 20ms of real time,
        // so the save can finish off the main thread.
        for (i in 0 until 100) {
            if (a.isFinishing) break
            idle(100)
            Thread.sleep(20)
        }
        assertTrue(a.isFinishing)
        val result = shadowOf(a).nextStartedActivity
        assertEquals(PuzzleResultActivity::class.java.name, result.component?.className)
        // Exactly one file must be in DCIM/Camera, as wide as the canvas. A plain copy goes to
        // cacheDir/temp, and the watermark file must be non-empty.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles()!!.single()
        assertEquals(saved.path, result.getStringExtra(PuzzleResultActivity.KEY_SAVED_PATH))
        assertEquals(layers.width, BitmapFactory.decodeFile(saved.path).width)
        val plain = File(result.getStringExtra(PuzzleResultActivity.KEY_PATH)!!)
        assertEquals(File(a.cacheDir, "temp"), plain.parentFile)
        assertEquals(layers.height, BitmapFactory.decodeFile(plain.path).height)
        assertTrue(File(result.getStringExtra(PuzzleResultActivity.KEY_WATERMARK_PATH)!!).length() > 0)
        assertEquals(setOf(Thread.currentThread()), drawnOn)
    }
}
