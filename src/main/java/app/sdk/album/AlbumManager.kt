/*
 * Declares an album store that scans media, tracks a current album and selected photos, and
 * notifies AlbumCallback observers.
 */
package app.sdk.album

import com.huantansheng.easyphotos.models.album.entity.AlbumItem
import com.huantansheng.easyphotos.models.album.entity.Photo
import cm.lib.core.`in`.ICMMgr
import cm.lib.core.`in`.ICMObserver

interface AlbumManager : ICMMgr, ICMObserver<AlbumCallback> {
    fun getAlbums(): MutableList<AlbumItem>
    fun getPhotos(containVideo: Boolean): MutableList<Photo>
    fun getCurrentAlbum(): AlbumItem
    fun getSelectedPhotos(): MutableList<Photo>
    fun setCurrentAlbum(item: AlbumItem)
    fun clearAlbums()
    fun removeAlbum(album: AlbumItem)

    fun getLastAlbum(): AlbumItem
    /**
     * Callers may omit maxFileLen, which then defaults to Long.MAX_VALUE.
     */
    fun startScanAlbum(containVideo: Boolean, maxFileLen: Long = Long.MAX_VALUE): Boolean
    fun isScanning(): Boolean


    /**
     * Returns 3 or 4, both ends included, with a new pick on each call.
     */
    fun randomCount() = (3..4).random()

}
