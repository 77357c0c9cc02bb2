/*
 * Gives the group-photo tests picture files, main-looper time, synthetic touches and answers to
 * result requests. The server starts at most once per JVM, and its URL is published in the
 * app.server system property before any test uses it.
 */
package com.bramerel.app.main.groupphoto

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.main.album.PhotoConst
import com.bramerel.app.main.make.ClipHumanBodyActivity
import com.huantansheng.easyphotos.models.album.entity.Photo
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import java.io.File
import java.time.Duration

/** Shared by the group-photo and make-picture tests: picture files, looper, touches and results. */
object GroupPhotoTestKit {
    /**
     * Port 0 lets the system pick a free port, and lazy makes every startServer call share one
     * instance.
     */
    private val server by lazy { StandInServer.start(0).also { System.setProperty("app.server", it.url()) } }

    fun startServer() = server

    /** A w x h picture written to the app's files dir. */
    fun png(name: String, w: Int, h: Int): String {
        val file = File(RuntimeEnvironment.getApplication().filesDir, "$name.png")
        // A blank ARGB picture; a second call with the same name overwrites the file.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    /**
     * Advances the paused main looper by ms and runs whatever falls due.
     */
    fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun touch(view: View, vararg steps: Pair<Int, Pair<Float, Float>>) {
        // Every event gets time 0 and meta state 0, and the looper idles once after the whole
        // gesture, not between steps.
        for ((action, xy) in steps) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy.first, xy.second, 0))
        idle()
    }

    fun tap(view: View, x: Float, y: Float) = touch(view, MotionEvent.ACTION_DOWN to (x to y), MotionEvent.ACTION_UP to (x to y))

    /** Answers the activity's next request for a result, checking which screen it asked for. */
    fun Activity.answer(screen: Class<*>, data: Intent): Intent {
        // Takes the pending request, so each request is answered once. With no pending request
        // this is null and the next line throws.
        val request = shadowOf(this).nextStartedActivityForResult
        assertEquals(screen.name, request.intent.component?.className)
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, data)
        idle()
        return request.intent
    }

    fun albumResult(path: String) = Intent().putExtra(PhotoConst.keyResultPhoto, Photo("p", null, path, 0, 0, "image/png"))

    fun clipResult(origin: String, clip: String) =
        Intent().putExtra(ClipHumanBodyActivity.KEY_RESULT, PortraitInfo(origin, clip))
}
