/*
 * Checks BgImageManager's download path end to end against the local server. Progress and the
 * result path must reach a listener tied to an activity, and the file must land under
 * filesDir/bgimage in a folder picked by the type argument. The cache lookups must agree with
 * where the file went. A failure, whether the server refuses the file or the body stops short,
 * must give a null result and leave no file behind.
 */
package app.bgimage

import androidx.appcompat.app.AppCompatActivity
import app.sdk.core.AppHolder
import com.bramerel.app.main.PhotoTestKit
import com.bramerel.app.main.PhotoTestKit.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class BgImageLoaderTest {
    @Before
    fun setUp() = PhotoTestKit.start()

    @After
    fun tearDown() = PhotoTestKit.stop()

    @Test
    fun downloadsWithProgressIntoItsFolderAndReportsAFailureAsNull() {
        val owner = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val manager = AppHolder.getInstance().createInstance(BgImageManager::class.java)
        val steps = mutableListOf<Double>()
        val results = mutableListOf<String?>()
        manager.addListener(owner, object : BgImageCallback {
            override fun onProgress(progress: Double) { steps.add(progress) }
            override fun onResult(path: String?) { results.add(path) }
        })
        val sticker = "http://img.appserver.example/files/s2001.png"
        manager.download(sticker, 1)
        // Downloads finish off the main thread, so settle keeps running posted work until the
        // result callback has arrived.
        settle { results.size == 1 }
        val path = File(owner.filesDir, "bgimage/sticker/s2001.png").absolutePath
        assertEquals(path, results[0])
        assertEquals(100.0, steps.last(), 0.0)
        assertEquals(path, manager.getCachedPath(owner, 1, sticker))
        // The same URL must not be found as cached under type 0, only under the type it was
        // downloaded with.
        assertNull(manager.getCachedPath(owner, 0, sticker))
        val matting = "http://img.appserver.example/files/m3001.png"
        PhotoTestKit.server.failNext("m3001.png")
        manager.download(matting, 6)
        settle { results.size == 2 }
        assertNull(results[1])
        assertFalse(manager.isBgImageCached(owner, 0, matting))
        assertTrue(manager.isBgImageCached(owner, 1, sticker))
        // A body cut off partway: the part written is dropped and the download reports null.
        val cut = java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())
        // A raw socket promises 4096 bytes but sends only 100 and then closes, so the reader hits
        // the end of the stream early.
        thread { cut.accept().use { it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n${"x".repeat(100)}".toByteArray()) } }
        // With app.server pointing at this socket, the next download is served by it rather than
        // by the test server.
        System.setProperty("app.server", "http://127.0.0.1:${cut.localPort}")
        manager.download("http://img.appserver.example/files/s2002.png", 1)
        settle { results.size == 3 }
        cut.close()
        assertNull(results[2])
        assertFalse(File(owner.filesDir, "bgimage/sticker/s2002.png").exists())
    }
}
