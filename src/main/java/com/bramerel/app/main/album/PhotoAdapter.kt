/*
 * Feeds an album grid in which each Photo picks its cell kind by its runtime subclass:
 * getItemViewType maps it to a type number, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it. Title and image cells send clicks to itemClickListener after tracking
 * an event, and the camera cell opens the camera. Ad cells reuse views looked up in viewCache by
 * adapter position. viewCache starts with one null slot per initial item, so positions past that
 * size read as null.
 */
package com.bramerel.app.main.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.sdk.BundleFactory
import app.sdk.core.util.BaseViewHolder
import app.util.ValidityUtils
import app.sdk.core.util.ImageLoader
import app.sdk.core.util.ViewUtils
import app.sdk.core.track.EventTracker
import app.sdk.core.ui.base.BaseAdapter
import app.sdk.core.ui.album.AdHolder
import app.sdk.core.ui.album.CameraHolder
import app.sdk.core.ui.album.ImageHolder
import app.sdk.core.ui.album.SmallAdHolder
import app.sdk.core.ui.album.TitleHolder
import app.sdk.core.ui.camera.CameraLauncher
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.bramerel.app.R
import com.bramerel.app.bean.PhotoAd
import com.bramerel.app.bean.PhotoSmallAd
import com.bramerel.app.bean.PhotoTakePic
import com.bramerel.app.bean.PhotoTitle
import ext.list.adapter.ItemCallback

/**
 * The ItemCallback passed to BaseAdapter is an empty anonymous subclass, so it adds no comparison
 * logic of its own.
 */
class PhotoAdapter(datas: List<Photo>) : BaseAdapter<BaseViewHolder, Photo>(datas, object : ItemCallback<Photo>() {}) {

    // Ad views cached by adapter position
    val viewCache = mutableListOf<View?>()
    // Set by the first image cell that gets bound and never overwritten, so it follows bind order
    // rather than position 0.
    var firstPhotoPath: String? = null

    init {
        // One null slot per initial item, so three photos give [null, null, null]; items added to
        // datas later get no slot.
        viewCache.addAll(createViewList(datas.size))
    }

    // The numbers must match the branches of onCreateViewHolder: a PhotoTitle gives 0 and a
    // TitleHolder, and any plain Photo falls to 1 and an ImageHolder.
    override fun getItemViewType(position: Int): Int {
        val photo = datas[position]
        return when (photo) {
            is PhotoTitle -> 0
            is PhotoAd -> 2
            is PhotoTakePic -> 3
            is PhotoSmallAd -> 4
            else -> 1
        }
    }

    // Builds a mutable list of size nulls by copying a null array, so for size 0 it returns an
    // empty list.
    fun createViewList(size: Int): MutableList<View?> {
        val result = mutableListOf<View?>()
        val origin = arrayOfNulls<View>(size)
        for (i in origin.indices) {
            origin[i] = null
        }
        result.addAll(origin)
        return result
    }

    // This member extension shadows the standard getOrNull inside the class and gives null for any
    // index outside 0 until size, for example index 5 on a list of 3.
    fun <T> List<T>.getOrNull(index: Int): T? {
        if (index < 0 || index >= this.size) {
            return null
        }
        return this[index]
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val photo = datas[position]
        // The lambda captures this bind's position and photo, tracks an "image" event, and then
        // forwards the click to itemClickListener.
        val setClick = {
            holder.itemView.setOnClickListener {
                EventTracker.track("image")
                itemClickListener?.onItemClick(position, it, photo)
            }
        }
        when {
            holder is ImageHolder -> {
                if (firstPhotoPath == null) {
                    firstPhotoPath = photo.path
                }
                ImageLoader.load(holder.image, photo.path)
                holder.itemView.setOnClickListener {
                    itemClickListener?.onItemClick(position, it, photo)
                }

                // replaces the listener above with the tracked one
                setClick()
            }

            holder is CameraHolder -> {
                holder.image.scaleType = ImageView.ScaleType.CENTER
                holder.image.setImageResource(R.drawable.ic_take_photo_camera)

                holder.itemView.setOnClickListener {
                    EventTracker.track("camera")
                    // The cast needs the item view's context to be an AppCompatActivity; any other
                    // context throws ClassCastException on click.
                    CameraLauncher().launch(it.context as AppCompatActivity)
                }
            }

            holder is TitleHolder -> {
                val title = photo as PhotoTitle
                holder.title.text = title.title
                setClick()
            }

            holder is AdHolder -> {
                val container = holder.container
                // A null result covers both an empty slot and a position beyond the initial size.
                val adView = viewCache.getOrNull(position)
                if (adView != null) {
                    // If the cached view is already inside this container, nothing changes and the
                    // view is not re-added.
                    if (adView.parent != container) {
                        // The old parent must give up the view before addView, because Android
                        // rejects adding a view that still has a parent.
                        container.removeAllViews()
                        (adView.parent as ViewGroup?)?.removeView(adView)
                        ViewUtils.setVisible(container, true)
                        container.addView(adView)
                    }
                } else {
                    BundleFactory.createBundle()
                    val params = container.layoutParams as ViewGroup.MarginLayoutParams
                    // An empty container gets no margin; otherwise every side gets 6 dp, converted
                    // to pixels.
                    val defaultMargin =
                        if (container.childCount == 0) 0 else ValidityUtils.dpToPx(6)
                    params.setMargins(
                        defaultMargin,
                        defaultMargin,
                        defaultMargin,
                        defaultMargin
                    )
                    container.layoutParams = params
                }
            }

            holder is SmallAdHolder -> {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        when (viewType) {
            0 -> TitleHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_list_title,
                    parent,
                    false
                )
            )
            2 -> AdHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_list_ad, parent, false)
            )
            // Uses the same layout as ordinary image cells; only the holder class and the bind
            // branch make it a camera cell.
            3 -> CameraHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_list_image, parent, false)
            )

            4 -> SmallAdHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_album_small_ad, parent, false)
            )

            else -> ImageHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_list_image, parent, false)
            )
        }
}
