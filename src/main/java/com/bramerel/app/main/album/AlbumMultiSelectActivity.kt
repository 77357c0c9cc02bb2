/*
 * Lets the user pick several photos across albums and pass them on to a next screen. onCreate
 * prepares the selection state and the bottom preview bar. Once permissions are granted,
 * startLoading scans the albums, and the scan callback runs initView, which fills a ViewPager2
 * with one three-column photo grid per album. Grid taps and preview delete taps both go through
 * updateSelection, which keeps each photo's selected flag, the photo-to-album map, the count label
 * and the preview list in step.
 */
package com.bramerel.app.main.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.huantansheng.easyphotos.models.album.entity.AlbumItem
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.bramerel.app.R

import ext.list.adapter.ItemCallback

import app.sdk.AdHandler
import app.sdk.core.AppHolder
import app.sdk.album.AlbumCallback
import app.sdk.album.AlbumManager
import app.adconfig.AdConfigApi
import app.sdk.core.track.EventTracker
import base.photo.kit.ui.album.BaseActivity
import base.photo.kit.ui.album.ImageAdapter
import base.photo.kit.ui.album.PreviewViewHolder
import app.sdk.core.ui.base.BaseAdapter
import base.photo.kit.ui.adapter.OnItemClickListener
import app.sdk.core.util.BaseViewHolder
import app.sdk.core.util.ImageLoader
import app.util.ValidityUtils
import app.sdk.core.util.ViewUtils

class AlbumMultiSelectActivity : BaseActivity(R.layout.activity_album_multi_select), AdHandler {

    private val albumManager = AppHolder.getInstance().createInstance(AlbumManager::class.java)
    /**
     * Maps each selected photo to the pager position of the album it was picked from; insertion
     * order sets the order of the bottom preview and of the photos passed on.
     */
    private lateinit var mapPhotoSelect: LinkedHashMap<Photo, Int>
    /**
     * Photos the caller has already chosen; null when the intent carries no list, in which case
     * initView clears every selected flag.
     */
    private val selectedPhotos: ArrayList<Photo>? by lazy {
        intent.getParcelableArrayListExtra(PhotoConst.keyPhotoList)
    }
    /**
     * Upper bound on selected photos, 9 unless the intent says otherwise.
     */
    private val maxSize: Int by lazy {
        intent.getIntExtra(PhotoConst.keySelectSize, 9)
    }
    /**
     * Passed to the album scan as its size limit; Long.MAX_VALUE when absent.
     */
    private val maxPicSize: Long by lazy {
        intent.getLongExtra(PhotoConst.keyPicSize, Long.MAX_VALUE)
    }
    /**
     * Target of the start button; falls back to Entry.PUZZLE when null.
     */
    private val entry: Entry? by lazy {
        intent.getSerializableExtra(PhotoConst.keyEntry) as Entry?
    }
    /**
     * Grid adapters keyed by pager position and filled as pages bind, so updateSelection can
     * refresh a photo's cell in its own album.
     */
    lateinit var imageAdapterList: SparseArray<ImageAdapter>
    lateinit var bottomPreviewAdapter: BottomPreviewAdapter

    override fun requestAd() {

    }

    /**
     * The pager is built only when the callback's onScanFinished fires.
     */
    override fun startLoading() {
        albumManager.addLifecycleListener(object : AlbumCallback {
            override fun onScanFinished() {
                initView()
            }
        }, this)
        albumManager.startScanAlbum(false, maxPicSize)
    }

    /**
     * Turns one pager page into a three-column vertical grid of the album's photos, where a tap
     * flips that photo's selection. It records the adapter under pos so later selection changes
     * can reach it; rebinding the same position replaces the stored adapter.
     */
    private fun bindAlbumItemGrid(pos: Int, rv: RecyclerView, item: AlbumItem) {
        val context = rv.context
        val layoutManager =
            GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false)
        val imageAdapter = ImageAdapter(item.photos)
        imageAdapter.setOnItemClickListener(object : OnItemClickListener<Photo> {
            override fun onItemClick(
                position: Int,
                view: View,
                photo: Photo
            ) {
                updateSelection(
                    photo = photo,
                    selected = !photo.selected,
                    albumPosition = pos
                )
            }
        }
        )
        rv.layoutManager = layoutManager
        rv.adapter = imageAdapter
        imageAdapterList.put(pos, imageAdapter)
    }

    /**
     * Applies one selection change to every view that shows it. Adding is refused with a toast
     * once the map holds maxSize photos: with the default of 9 and 9 already chosen, a tenth tap
     * returns early, while a removal always goes through.
     */
    private fun updateSelection(photo: Photo, selected: Boolean, albumPosition: Int) {
        if (selected) {
            if (mapPhotoSelect.size >= maxSize) {
                ValidityUtils.showToast(getString(R.string.limit_count_tip))
                return
            }
        }
        // When the album page has not been bound yet, or albumPosition is -1, the lookup yields
        // null and the list is empty, so only the map and the bottom bar change.
        val imageAdapter: ImageAdapter? = imageAdapterList.get(albumPosition)
        val imageList = imageAdapter?.items() ?: mutableListOf()
        val index = imageList.indexOf(photo)
        if (index != -1) {
            imageList[index].selected = selected
            imageAdapter?.notifyItemChanged(index)
        }
        // A photo that is removed and then selected again goes to the end of the insertion order,
        // so it moves to the end of the preview.
        if (selected) {
            mapPhotoSelect[photo] = albumPosition
        } else {
            mapPhotoSelect.remove(photo)
        }
        val keys = mapPhotoSelect.keys
        findViewById<TextView>(R.id.tvSelectCount).text = keys.size.toString()
        val blockSelect = findViewById<LinearLayout>(R.id.blockSelect)
        if (keys.isEmpty()) {
            ViewUtils.gone(blockSelect)
        } else {
            ViewUtils.visible(blockSelect)
        }

        // The preview is rebuilt in full from the map keys rather than patched, so after each
        // change its order matches the map.
        val previewList = keys.toMutableList()
        val adapterList = bottomPreviewAdapter.items()
        adapterList.clear()
        adapterList.addAll(previewList)
        bottomPreviewAdapter.notifyDataSetChanged()
    }

    /**
     * Builds the pager adapter; each page is a bare RecyclerView that fills the pager and, on
     * bind, is set up as the grid for the album at its position.
     */
    private fun createAlbumPagerAdapter(list: List<AlbumItem>) =
        object : BaseAdapter<BaseViewHolder, AlbumItem>(
            dataList = list
        ) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                val recyclerView = RecyclerView(parent.context)
                // ViewPager2 requires pages that fill it.
                recyclerView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return BaseViewHolder(recyclerView)
            }

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                val rv = holder.itemView as RecyclerView
                ViewUtils.setupList(rv)
                val item = items()[position]
                bindAlbumItemGrid(position, rv, item)
            }
        }

    /**
     * Horizontal strip of selected photos. Its delete button deselects through updateSelection,
     * using the album position stored in the map, or -1 when the photo is not there.
     */
    inner class BottomPreviewAdapter : BaseAdapter<PreviewViewHolder, Photo>(
        dataList = arrayListOf(),
        callback = object : ItemCallback<Photo>() {}
    ) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
            return PreviewViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_select_image_preview, parent, false)
            )
        }

        override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
            val photo = items()[position]
            ViewUtils.setRoundCorner(holder.imageView(), 5)
            ImageLoader.load(holder.imageView(), photo.uri)
            with(holder.deleteView()) {
                setOnClickListener {
                    updateSelection(
                        photo = photo,
                        selected = false,
                        albumPosition = mapPhotoSelect[photo] ?: -1
                    )
                }
            }
        }
    }

    /**
     * Wires up the start button and the preview strip, and shows the caller's preselected photos
     * in the strip at once, before the album scan has run.
     */
    private fun setupBottomBar() {
        findViewById<TextView>(R.id.textStart).setOnClickListener {
            EventTracker.trackStart("image")
            // Passes on the photos in preview order.
            enterPage(this, entry ?: Entry.PUZZLE, *bottomPreviewAdapter.items().toTypedArray())
        }
        bottomPreviewAdapter = BottomPreviewAdapter()
        with(findViewById<RecyclerView>(R.id.rvSelect)) {
            layoutManager = LinearLayoutManager(
                this@AlbumMultiSelectActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = bottomPreviewAdapter
        }
        selectedPhotos?.let { list ->
            bottomPreviewAdapter.setItems(list.toMutableList())
            val blockSelect = findViewById<LinearLayout>(R.id.blockSelect)
            ViewUtils.visible(blockSelect)
            findViewById<TextView>(R.id.tvSelectCount).text = list.size.toString()
        }
        findViewById<TextView>(R.id.text_tip).text =
            getString(R.string.multi_album_select_tip, maxSize)
    }

    private fun onSpecialMode() {
    }

    /**
     * Runs after the scan. It drops the album whose name equals the text_newest string, then syncs
     * each photo's selected flag with the caller's list before building the pager and its tabs.
     */
    private fun initView() {
        val albumList = albumManager.getAlbums().filterNot {
            getString(R.string.text_newest) == it.name
        }
        val selectedPhotos = this@AlbumMultiSelectActivity.selectedPhotos
        if (selectedPhotos != null) {
            for ((position, item) in albumList.withIndex()) {
                val photos = item.photos ?: continue
                for (photo in photos) {
                    if (selectedPhotos.contains(photo)) {
                        photo.selected = true
                        // A photo found in several albums ends up mapped to the last of them.
                        mapPhotoSelect[photo] = position
                    }
                }
            }
        } else {
            // Without a caller list, every photo starts unselected.
            for ((position, item) in albumList.withIndex()) {
                val photos = item.photos ?: continue
                for (photo in photos) {
                    photo.selected = false
                }
            }
        }
        findViewById<ViewPager2>(R.id.viewPager).apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = createAlbumPagerAdapter(albumList.toMutableList())
        }
        // Tab titles come from the same filtered list the pager uses, so tab and page positions
        // match.
        TabLayoutMediator(findViewById(R.id.tabLayout), findViewById(R.id.viewPager)) { tab, position ->
            tab.text = albumList[position].name
        }.attach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the scan callback can reach initView and the page binds, which write to
        // these.
        mapPhotoSelect = linkedMapOf()
        imageAdapterList = SparseArray()
        if (AppHolder.getInstance().createInstance(AdConfigApi::class.java).shouldShowAlbumAd()) {
            onSpecialMode()
        }
        with(findViewById<RecyclerView>(R.id.rvSelect)) {
            ViewUtils.setupList(this)
        }
        findViewById<ImageView>(R.id.imageBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.textTitle).setText(R.string.photo)
        setupBottomBar()
        // Scanning starts only when permissions are granted; otherwise the pager stays empty.
        checkPermission(false) { hasPermissions ->
            if (hasPermissions) {
                startLoading()
            }
        }
        EventTracker.trackSource(EventTracker.source())
        EventTracker.trackShow()
    }

    override fun release() {
    }

    companion object : PhotoConst() {

        /**
         * Starts the screen with no extras, so the defaults above apply; a non-Activity context
         * needs FLAG_ACTIVITY_NEW_TASK.
         */
        fun start(context: Context) {
            val intent = Intent(context, AlbumMultiSelectActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
