/*
 * Drives the picture-making screen under Robolectric. Setup starts the shared test server and
 * launches the screen from a bare host activity with a 100x50 material and a 20x20 clip. It then
 * idles so the layers exist before any assertion. One test checks that the two layers compose,
 * save into the camera folder and hand off to the result screen. The other adds a text layer and
 * edits it twice, with write() playing the editor's side of each round trip.
 */
package com.bramerel.app.main.make

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Environment
import android.view.View
import android.widget.EditText
import com.bramerel.app.R
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.core.transform.ObjEnum
import com.bramerel.app.main.groupphoto.GroupPhotoTestKit
import com.bramerel.app.main.groupphoto.GroupPhotoTestKit.idle
import com.bramerel.app.main.groupphoto.GroupPhotoTestKit.png
import com.bramerel.app.main.groupphoto.GroupPhotoTestKit.tap
import com.bramerel.app.main.make.view.MPLayerView
import com.bramerel.app.main.puzzle.PuzzleResultActivity
import lib.photo.app.ui.edit.TextEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MakePictureActivityTest {
    private lateinit var a: MakePictureActivity
    /**
     * A getter, not a stored view, so each use looks the layer view up again on the current
     * activity.
     */
    private val layers get() = a.findViewById<MPLayerView>(R.id.mp_layer_view)

    @Before
    fun open() {
        GroupPhotoTestKit.startServer()
        // The host only gives start() a context whose launched intent can be captured, and
        // nextStartedActivity then hands that exact intent to the real screen.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MakePictureActivity.start(host, png("material", 100, 50), PortraitInfo("origin", png("clip", 20, 20)))
        a = Robolectric.buildActivity(MakePictureActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Later assertions read layer state, so work queued during setup is run first.
        idle()
    }

    @Test
    fun composesMaterialWithPortraitAndSavesIt() {
        // Two layers: the material passed as the first argument and the clip carried by the
        // PortraitInfo.
        assertEquals(2, layers.layerItems.size)
        a.findViewById<View>(R.id.tv_make_save).performClick()
        val result = shadowOf(a).nextStartedActivity
        assertEquals(PuzzleResultActivity::class.java.name, result.component?.className)
        assertTrue(a.isFinishing)
        // single() fails if the save left zero or several files in DCIM/Camera, so this also pins
        // that exactly one picture is written.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles()!!.single()
        assertEquals(saved.path, result.getStringExtra(PuzzleResultActivity.KEY_SAVED_PATH))
        // The saved bitmap is exactly as wide as the layer view, and the view keeps the material's
        // 100:50 shape, so width divided by height is 2.0 within 0.05.
        assertEquals(layers.width, BitmapFactory.decodeFile(saved.path).width)
        assertEquals(2.0, layers.width / layers.height.toDouble(), 0.05)
    }

    @Test
    fun textLayerIsAddedAndEditedThroughTheTextEditor() {
        a.findViewById<View>(R.id.tv_make_text).performClick()
        // A new text layer opens the editor with empty text, hence null for the expected shown
        // text.
        write(null, "Hi")
        val text = layers.layerItems.last()
        assertEquals(ObjEnum.OBJ_TEXT, text.objType)
        assertEquals("Hi", text.textInfo!!.text)
        val first = text.bitmap
        // Tapping the bottom-left corner of the text layer's bounds reopens the editor for that
        // layer, which now shows "Hi".
        val b = text.getBounds(layers.width, layers.height)
        tap(layers, b.left, b.bottom)
        write("Hi", "Hello")
        // Still three layers: editing changes the existing text layer in place, and its bitmap is
        // redrawn as a new object.
        assertEquals(3, layers.layerItems.size)
        assertEquals("Hello", text.textInfo!!.text)
        assertNotSame(first, text.bitmap)
    }

    /** Runs the text editor the activity asked for: checks its text, types a new one and confirms. */
    private fun write(shown: String?, typed: String) {
        // Consumes the latest start-for-result, so each write() must follow exactly one editor
        // launch by the activity.
        val request = shadowOf(a).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(TextEditActivity::class.java, request.intent).setup().get()
        val input = editor.findViewById<EditText>(R.id.et_text)
        assertEquals(shown ?: "", input.text.toString())
        input.setText(typed)
        editor.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(editor.isFinishing)
        // Hands the editor's result code and intent back to the activity as if the editor had
        // returned, keyed by the same request intent.
        shadowOf(a).receiveResult(request.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        idle()
    }
}
