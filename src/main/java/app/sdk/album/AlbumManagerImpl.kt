/*
 * Scan results live in albums, which the main-thread post replaces wholesale; after a scan index 0
 * holds every photo, so getPhotos and getSelectedPhotos read only that album. currentAlbum falls
 * back to the first album, and getCurrentAlbum and getLastAlbum throw NoSuchElementException while
 * albums is empty. scanning blocks a second scan until the post has run.
 */
package app.sdk.album

import android.content.ContentUris
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import app.sdk.core.AppHolder
import cm.lib.core.im.CMObserver
import com.bramerel.app.R
import com.huantansheng.easyphotos.models.album.entity.AlbumItem
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.File
import kotlin.concurrent.thread

/**
 * Scans the media store off the main thread: an all-photos album named text_newest, then one album
 * per folder. Listeners get onScanFinished on the main thread when the scan is done.
 */
class AlbumManagerImpl : CMObserver<AlbumCallback>(), AlbumManager {
    /**
     * The worker fills its own result list and the swap happens in the main-thread post, so a scan
     * never changes this list off the main thread.
     */
    private val albums = mutableListOf<AlbumItem>()
    private var currentAlbum: AlbumItem? = null
    /**
     * Volatile because it is set on the calling thread, cleared on the main thread and may be read
     * from any.
     */
    @Volatile
    private var scanning = false

    override fun getAlbums(): MutableList<AlbumItem> = albums

    /**
     * With containVideo false, items whose MIME type starts with video are dropped; a null type
     * counts as not video.
     */
    override fun getPhotos(containVideo: Boolean): MutableList<Photo> =
        albums.firstOrNull()?.photos?.filter { containVideo || it.type?.startsWith("video") != true }
            ?.toMutableList() ?: mutableListOf()

    override fun getCurrentAlbum(): AlbumItem = currentAlbum ?: albums.first()

    override fun getSelectedPhotos(): MutableList<Photo> =
        albums.firstOrNull()?.photos?.filter { it.selected }?.toMutableList() ?: mutableListOf()

    override fun setCurrentAlbum(item: AlbumItem) {
        currentAlbum = item
    }

    override fun clearAlbums() {
        albums.clear()
    }

    override fun removeAlbum(album: AlbumItem) {
        albums.remove(album)
    }

    override fun getLastAlbum(): AlbumItem = albums.last()

    override fun startScanAlbum(containVideo: Boolean, maxFileLen: Long): Boolean {
        // While a scan runs this returns false and starts nothing.
        if (scanning) {
            return false
        }
        scanning = true
        val context = AppHolder.getApplication()
        thread {
            val photos = mutableListOf<Photo>()
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, maxFileLen, photos)
            if (containVideo) {
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, maxFileLen, photos)
            }
            // Images and videos are merged and sorted newest first, and since photos are added
            // below in this order every album keeps it.
            photos.sortByDescending { it.time }
            // The first album has an empty folderPath, which no real folder path equals, so the
            // lookup below never picks it.
            val result = mutableListOf(AlbumItem(context.getString(R.string.text_newest), ""))
            for (photo in photos) {
                result[0].addImageItem(photo)
                // A path with no parent folder still joins the all-photos album but gets no folder
                // album.
                val folder = File(photo.path).parentFile?.absolutePath ?: continue
                // A linear search per photo: photos in folders a, b, a give the albums newest, a,
                // b, with a holding two.
                val album = result.firstOrNull { it.folderPath == folder }
                    ?: AlbumItem(File(folder).name, folder).also { result.add(it) }
                album.addImageItem(photo)
            }
            // The swap, the cleared flag and the notification all happen here, so listeners see
            // the new albums and a new scan may start.
            Handler(Looper.getMainLooper()).post {
                albums.clear()
                albums.addAll(result)
                scanning = false
                notifyListener { it.onScanFinished() }
            }
        }
        return true
    }

    private fun query(uri: android.net.Uri, maxFileLen: Long, out: MutableList<Photo>) {
        val columns = arrayOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE
        )
        // Column indexes below follow the columns array: 0 id, 1 data, 2 name, 3 modified, 4 size,
        // 5 mime. A null cursor adds nothing.
        AppHolder.getApplication().contentResolver.query(uri, columns, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows without a DATA path are skipped, since albums group by folder path.
                val path = cursor.getString(1) ?: continue
                val size = cursor.getLong(4)
                // Files larger than maxFileLen bytes are left out.
                if (size > maxFileLen) continue
                out.add(
                    Photo(
                        cursor.getString(2), ContentUris.withAppendedId(uri, cursor.getLong(0)), path,
                        cursor.getLong(3), size, cursor.getString(5)
                    )
                )
            }
        }
    }

    override fun isScanning(): Boolean = scanning
}
