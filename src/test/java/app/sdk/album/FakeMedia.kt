/*
 * Installed under the MediaStore authority, the provider answers image queries from the shared
 * files list, which putImage fills and install empties. The list lives in the companion object, so
 * it is shared by every test in the process. Each query builds a new cursor holding only the
 * requested columns, in list order, and drops files that no longer exist. Tests use idleUntil to
 * wait for the scanning thread.
 */
package app.sdk.album

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The device's media store for tests: it lists the image files put with [putImage]. */
class FakeMedia : ContentProvider() {
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        // Only queries whose path contains images get a cursor; any other media query gets null.
        if (!uri.path!!.contains("images")) return null
        val cursor = MatrixCursor(projection)
        files.filter { it.exists() }.forEachIndexed { i, f ->
            cursor.addRow(projection!!.map {
                // Any requested column not matched below, such as the MIME type, reads image/jpeg.
                when (it) {
                    // Ids count from 1 over the existing files, while the modified date is the
                    // index in the full list, so a later file stays newer even when an earlier one
                    // is gone.
                    MediaStore.MediaColumns._ID -> i + 1L
                    MediaStore.MediaColumns.DATA -> f.absolutePath
                    MediaStore.MediaColumns.DISPLAY_NAME -> f.name
                    MediaStore.MediaColumns.DATE_MODIFIED -> files.indexOf(f).toLong()
                    MediaStore.MediaColumns.SIZE -> f.length()
                    else -> "image/jpeg"
                }
            })
        }
        return cursor
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        val files = mutableListOf<File>()

        fun install() {
            files.clear()
            Robolectric.setupContentProvider(FakeMedia::class.java, MediaStore.AUTHORITY)
        }

        /** Writes a w x h JPEG of one colour and lists it; later files count as newer. */
        fun putImage(dir: File, name: String, color: Int = 0xFFFF0000.toInt(), w: Int = 40, h: Int = 30): File {
            dir.mkdirs()
            val file = File(dir, name)
            file.outputStream().use {
                Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                    .compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            files.add(file)
            return file
        }

        /** Runs main-looper work until the album scan (a worker thread) has reported back. */
        fun idleUntil(done: () -> Boolean) {
            // Up to 200 rounds about 10 ms apart, so the wait lasts roughly two seconds before it
            // fails.
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                Thread.sleep(10)
            }
            throw AssertionError("timed out")
        }
    }
}
