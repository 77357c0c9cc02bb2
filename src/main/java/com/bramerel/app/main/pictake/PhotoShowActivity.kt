/*
 * Shows the device's photos in a swipeable full-screen pager with share, edit, detail, delete and
 * rename actions. Storage permissions are requested first. Once they are granted, an album scan
 * starts, and its finish callback fills the shared photos list that the adapter, the page counter
 * and every action read through getPhotoAt. Page changes move currentIndex. Taps on a page fade
 * the top and bottom bars, and the dialog callbacks shrink or redraw the list.
 */
package com.bramerel.app.main.pictake

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cm.lib.utils.UtilsPermissions
import com.github.chrisbanes.photoview.PhotoView
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.bramerel.app.R
import com.bramerel.app.main.album.AlbumActivity
import com.bramerel.app.main.album.Entry
import com.bramerel.app.main.album.PhotoConst
import com.bramerel.app.main.image.EditImageActivity
import com.bramerel.app.main.pictake.dialog.DeletePicDialog
import com.bramerel.app.main.pictake.dialog.PhotoDetailDialog
import com.bramerel.app.main.pictake.dialog.ResetFileDialog
import com.bramerel.app.main.pictake.dialog.ResetNameDialog
import java.io.File
import app.sdk.core.AppHolder
import app.sdk.album.AlbumCallback
import app.sdk.album.AlbumManager
import app.sdk.album.ImageSaver
import app.sdk.core.ui.base.BaseActivity2
import app.sdk.core.util.ImageLoader
import kotlinx.android.synthetic.main.activity_photo_show.*

class PhotoShowActivity : BaseActivity2(R.layout.activity_photo_show), DeletePicDialog.Callback, ResetFileDialog.Callback {
    val albumManager: AlbumManager = AppHolder.getInstance().createInstance(AlbumManager::class.java)

    // Backing list for the pager. It is cleared and refilled by loadPhotos and shrunk by
    // onPhotoDeleted, and each change is followed by notifyDataSetChanged.
    val photos = ArrayList<Photo>()
    // Changed only by onPageSelected, so it stays 0 until the user swipes.
    private var currentIndex: Int = 0
    private val pagerAdapter = PhotoPagerAdapter()

    companion object {
        fun start(context: Context?) {
            Intent(context, PhotoShowActivity::class.java).apply {
                // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
                // activity. A null context starts nothing.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }.let {
                context?.startActivity(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestPermissions()

        // Runs before any photos are loaded, so the counter first gets the arguments 1 and 0.
        updateCount()
        view_pager.adapter = pagerAdapter
        view_pager.setScanScroll(true)
        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentIndex = position
                updateCount()
            }
        })

        tv_share.setOnClickListener {
            // getPhotoAt may return null when the list is empty, so the path passed on can be
            // null.
            ImageSaver.shareImage(this, getPhotoAt(currentIndex)?.path)
        }
        tv_compile.setOnClickListener {
            EditImageActivity.start(this,getPhotoAt(currentIndex)?.path,PhotoConst.getAppDirPath(this))
        }
        tv_detail.setOnClickListener {
            PhotoDetailDialog(this, getPhotoAt(currentIndex)).show(true, false)
        }
        tv_delete.setOnClickListener {
            DeletePicDialog(this, getPhotoAt(currentIndex)).show(true, false)
        }
        iv_back.setOnClickListener {
            onBackPressed()
        }
        iv_more.setOnClickListener {
            ResetNameDialog(this, getPhotoAt(currentIndex)).run {
                showAt(iv_more)
            }
        }
        iv_more_photo.setOnClickListener {
            AlbumActivity.startAlbum(this@PhotoShowActivity, Entry.STICKER, true)
        }
    }

    private fun requestPermissions() {
        UtilsPermissions.requestPermission(this, arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )) { isAllGranted, _, _ ->
            if (isAllGranted) {
                // The scan callback is bound to this activity's lifecycle through the second
                // argument.
                albumManager.addLifecycleListener(object : AlbumCallback {
                    override fun onScanFinished() {
                        // The list is filled from the onScanFinished callback; no other callback reloads
                        // it.
                        loadPhotos()
                    }

                }, this)
                albumManager.startScanAlbum(false)
            }
        }
    }

    private fun loadPhotos() {
        photos.clear()
        var albumPhotos: List<Photo>? = null
        for (album in albumManager.getAlbums()) {
            // The first album whose folder is the public DCIM/Camera directory wins.
            if (album.folderPath == File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").absolutePath) {
                albumPhotos = album.photos
                break
            }
        }
        // Without camera photos, fall back to the selected photos
        if (albumPhotos.isNullOrEmpty()) {
            albumPhotos = ArrayList<Photo>().apply {
                addAll(albumManager.getSelectedPhotos())
            }
        }
        // It cannot be null here, because the branch above assigns a list whenever it was null or
        // empty.
        photos.addAll(albumPhotos!!)
        pagerAdapter.notifyDataSetChanged()
        updateCount()
    }

    // An out-of-range index returns the first photo instead. With 3 photos, index 5 gives
    // photos[0]. With no photos, the result is null.
    fun getPhotoAt(index: Int): Photo? {
        if (index >= 0 && index < photos.size) {
            return photos[index]
        }
        return photos.takeIf { it.size > 0 }?.get(0)
    }

    private fun updateCount() {
        // For example, currentIndex 2 with 5 photos formats the arguments 3 and 5.
        tv_count.text = String.format(getString(R.string.photo_show_count), currentIndex + 1, photos.size)
    }

    inner class PhotoPagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount(): Int {
            return photos.size
        }

        /**
         * POSITION_NONE makes ViewPager destroy and rebuild every page on notifyDataSetChanged, so
         * deleted or changed photos are redrawn.
         */
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val photoView = PhotoView(container.context)
            getPhotoAt(position)?.let {
                ImageLoader.load(photoView, it.uri)
            }
            photoView.setOnViewTapListener { view, x, y ->
                toggleBars()
            }
            container.addView(photoView)
            return photoView
        }
    }

    // Holds the target visibility for the next toggle. The first tap passes false and fades the
    // bars out, then the value flips so the next tap fades them in.
    private var barsVisible = false
    private fun toggleBars() {
        fadeView(cl_top, barsVisible)
        fadeView(ll_bottom, barsVisible)
        barsVisible = !barsVisible
    }

    // Keeps one animator per view so that a new fade can finish the running one first.
    private val fadeAnimators = HashMap<View?, ValueAnimator?>()

    private fun fadeView(view: View?, visible: Boolean) {
        var fadeAnimator = fadeAnimators[view]
        if (fadeAnimator?.isRunning == true) {
            // end() jumps a running fade of this view to its final alpha before its animator is
            // replaced.
            fadeAnimator?.end()
        }
        // Always animates over the full range, from 0 to 1 or from 1 to 0, whatever the view's
        // current alpha is.
        fadeAnimator = if (visible) {
            ValueAnimator.ofFloat(0f, 1f)
        } else {
            ValueAnimator.ofFloat(1f, 0f)
        }
        fadeAnimators[view] = fadeAnimator
        fadeAnimator?.addUpdateListener { animation ->
            view?.alpha = animation.animatedValue as Float
        }
        // Makes the view visible when a fade-in starts and hides it when a fade-out ends.
        fadeAnimator?.addListener(VisibilityAnimatorListener(view, visible))
        // Each fade lasts 300 ms.
        fadeAnimator?.duration = 300
        fadeAnimator?.start()
    }

    override fun onPhotoDeleted(photo: Photo) {
        // Removal is by equality, and currentIndex is left as it is. If it now points past the
        // end, getPhotoAt falls back to the first photo.
        photos.remove(photo)
        pagerAdapter.notifyDataSetChanged()
        updateCount()
    }

    override fun onPhotoChanged(photo: Photo) {
        // The list is unchanged. Only the pages are rebuilt, so the changed photo is reloaded.
        pagerAdapter.notifyDataSetChanged()
    }
}
