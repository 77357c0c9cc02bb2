/*
 * Asks for storage access, scans the device albums through AlbumManager and fills a three-column
 * grid from the first album, with the title row spanning the full width. A tap passes the photo
 * and the Entry from the Intent to enterPage. As a PortraitPicker, the screen can also open the
 * clip screen for a path and return the clipped portrait to the caller.
 */
package com.bramerel.app.main.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sdk.album.AlbumCallback
import app.sdk.album.AlbumManager
import app.sdk.core.AppHolder
import app.sdk.core.ui.album.PortraitPicker
import app.sdk.core.ui.clip.ClipPhotoContract
import base.photo.kit.ui.adapter.OnItemClickListener
import base.photo.kit.ui.album.BaseActivity
import com.bramerel.app.R
import com.bramerel.app.bean.PhotoTakePic
import com.bramerel.app.bean.PhotoTitle
import com.bramerel.app.bean.PortraitInfo
import com.huantansheng.easyphotos.models.album.entity.Photo

/**
 * Single-pick album: a title row, the camera cell when asked, then every photo, newest first. A
 * tapped photo goes on by the entry it was opened with.
 */
class AlbumActivity : BaseActivity(R.layout.activity_album), PortraitPicker {

    private val albumManager = AppHolder.getInstance().createInstance(AlbumManager::class.java)
    /**
     * Read lazily from the Intent. It is null when no entry was passed, and that null goes on to
     * enterPage.
     */
    private val entry: Entry? by lazy { intent.getSerializableExtra(PhotoConst.keyEntry) as Entry? }
    /**
     * Only the latest callback is kept. A second pickPortrait before the first result replaces it,
     * so the first caller never hears back.
     */
    private var portraitCallback: ((PortraitInfo?) -> Unit)? = null
    /**
     * The clip result goes to the callback stored last. If none is stored, the result is dropped.
     */
    private val clipLauncher = registerForActivityResultX(ClipPhotoContract()) { info ->
        portraitCallback?.invoke(info)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.imageBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.textTitle).setText(R.string.photo)
        // Storage only, since false leaves out the camera. A denial leaves the grid empty and
        // shows no message.
        checkPermission(false) { granted ->
            if (granted) startLoading()
        }
    }

    override fun startLoading() {
        albumManager.addLifecycleListener(object : AlbumCallback {
            override fun onScanFinished() {
                showPhotos()
            }
        }, this)
        // The scan reports back through onScanFinished, which builds the grid.
        albumManager.startScanAlbum(false)
    }

    private fun showPhotos() {
        // Only the first album is shown; with no albums, nothing is shown.
        val all = albumManager.getAlbums().firstOrNull() ?: return
        val list = mutableListOf<Photo>(PhotoTitle(all.name))
        // The camera cell goes right after the title only when the extra is true. With it on, the
        // first photo is at position 2; with it off, at 1.
        if (intent.getBooleanExtra(PhotoConst.keyShowTakePhoto, false)) list.add(PhotoTakePic())
        list.addAll(all.photos)
        // The adapter and the span lookup read the same list, so their positions always match.
        val adapter = PhotoAdapter(list)
        adapter.setOnItemClickListener(object : OnItemClickListener<Photo> {
            override fun onItemClick(position: Int, view: android.view.View, item: Photo) {
                enterPage(this@AlbumActivity, entry, item)
            }
        })
        val layoutManager = GridLayoutManager(this, 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Position 0, the title, spans all 3 columns. Every other cell, the camera cell
            // included, takes 1.
            override fun getSpanSize(position: Int) = if (list[position] is PhotoTitle) 3 else 1
        }
        findViewById<RecyclerView>(R.id.recyclerView).also {
            it.layoutManager = layoutManager
            it.adapter = adapter
        }
    }

    override fun pickPortrait(path: String, callback: (PortraitInfo?) -> Unit) {
        // Must be stored before launching, because the clip result goes to whatever callback is
        // set at that time.
        portraitCallback = callback
        clipLauncher.launch(path)
    }

    companion object : PhotoConst() {

        fun startAlbum(context: Context, entry: Entry, showTakePhoto: Boolean) {
            // Same as startAlbumWithOptions with fromCutImage set to false.
            startAlbumWithOptions(context, entry, showTakePhoto, false)
        }

        fun startAlbumWithOptions(context: Context, entry: Entry, showTakePhoto: Boolean, fromCutImage: Boolean) {
            val intent = Intent(context, AlbumActivity::class.java)
                .putExtra(PhotoConst.keyEntry, entry)
                .putExtra(PhotoConst.keyShowTakePhoto, showTakePhoto)
                .putExtra(PhotoConst.keyFromCutImage, fromCutImage)
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
