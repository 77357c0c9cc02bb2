/*
 * Shows the pictures of one HotGroupBean from the launching intent as a vertical list, with ad
 * rows and one static text row mixed in. Each picture's first appearance is tracked, and the user
 * can like, report, share or use a picture. Using a picture first unlocks it if needed
 * (handlePicClick), then finds a cached file or downloads one behind a loading animation
 * (resolvePicture, startDownload), and finally chooseBackground chains a photo picker, a clip
 * screen and MakePictureActivity. The two callback fields hold the shared state that links the
 * launchers registered in onCreate to the background path chosen last. Sharing downloads through
 * MaterialManager, and the file comes back to the lifecycle-bound callback set up in
 * registerShareCallback.
 */
package com.bramerel.app.main.picdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.bramerel.app.R
import com.bramerel.app.bean.ArtItem
import com.bramerel.app.bean.HotGroupBean
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.core.viewmodel.MaterialLibViewModel
import com.bramerel.app.main.HomeActivity
import com.bramerel.app.main.make.MakePictureActivity
import com.bramerel.app.main.material.MaterialLibActivity
import com.bramerel.app.main.material.MaterialMoreActivity
import com.bramerel.app.main.puzzle.PuzzleResultActivity
import com.bramerel.app.view.LabelList
import com.bramerel.app.view.PicDetailItemAdView
import support.toast.ToastShower
import app.sdk.AdHandler
import pic.maker.core.databinding.ActivityPicDetailBinding
import app.sdk.core.AppHolder
import app.bgimage.BgImageManager
import app.manager.MaterialManager
import app.manager.StringCallback
import app.sdk.album.ImageSaver
import app.sdk.core.track.EventTracker
import pic.maker.core.track.PicTracker
import pic.maker.core.track.UnlockTracker
import app.sdk.core.ui.base.BaseActivity2
import app.sdk.core.ui.base.BaseAdapter
import app.sdk.core.ui.clip.ClipPhotoContract
import app.sdk.core.ui.select.SelectSinglePhotoContract
import app.sdk.core.util.AppConfig
import app.sdk.core.util.BaseViewHolder
import app.sdk.core.util.ScreenUtils
import app.util.ValidityUtils
import pic.maker.core.util.UnlockManager
import app.sdk.core.util.ViewUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

class PicDetailActivity : BaseActivity2(), AdHandler {

    private val binding by lazy { ActivityPicDetailBinding.inflate(layoutInflater) }

    private var adapter: PicAdapter? = null
    private val materialLibViewModel: MaterialLibViewModel by viewModels()
    /**
     * Holds the list indexes already reported to PicTracker.trackShow, so each picture row counts
     * as shown once per activity instance. Only HotPicBean rows get entries.
     */
    private val shownPositions = SparseArray<Boolean>(20)
    private var categoryName: String? = null
    /**
     * Read from the intent, defaulting to 0. The same value keys like state, unlock state, the
     * background cache and tracking.
     */
    private var pageType = 0

    /**
     * Replaced by chooseBackground just before the picker launches. Until then a picker result is
     * ignored.
     */
    private var photoSelectedCallback: (photo: Photo?) -> Unit = {
    }

    private var portraitClipCallback: (portraitInfo: PortraitInfo?) -> Unit = {
    }
    lateinit var selectSinglePhotoLauncher: ActivityResultLauncher<Int>
    private lateinit var clipPhotoLauncher: ActivityResultLauncher<String>
    private val picDetailViewModel by viewModels<PicDetailViewModel>()
    private val materialManager = AppHolder.getInstance().createInstance(MaterialManager::class.java)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Both launchers are created here, during creation, so they exist before any click can use
        // them.
        registerLauncher()
        initStatusBar()
        // Pads the content by the status bar height so the header does not sit under the status
        // bar.
        ViewCompat.setPaddingRelative(binding.rootContainer, 0, ScreenUtils.getStatusBarHeight(this), 0, 0)
        // A missing extra gives null. setupAdapter then builds no adapter and the list stays
        // empty.
        val picGroup = intent.getSerializableExtra("pic_list") as HotGroupBean?
        categoryName = intent.getStringExtra("category_name")
        pageType = intent.getIntExtra("page_type", 0)
        // Both gestures are off because the list is the fixed group passed in and never pages.
        binding.refreshLayout.apply {
            setEnableLoadMore(false)
            setEnableRefresh(false)
        }
        setupAdapter(picGroup)
        registerShareCallback()
    }

    private fun setupAdapter(picGroup: HotGroupBean?) {
        binding.backButton.setOnClickListener { finish() }
        binding.titleText.text = "详细信息"
        binding.recyclerView.apply {
            (this.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            picGroup?.pic_list?.let { picList ->
                val items = ArrayList<ArtItem>()
                // 首项后插入一条广告，之后每隔随机 3~4 项再插入一条
                var adIndex = Random.nextInt(3, 5)
                for ((i, pic) in picList.withIndex()) {
                    items.add(pic)
                    if (i == 0) {
                        items.add(ADItem(null))
                    }
                    // Random.nextInt(3, 5) returns 3 or 4. If the first draw is 3, ads follow
                    // pictures 0 and 3. A second draw of 4 sets adIndex to 7, so the next ad
                    // follows picture 7.
                    if (i == adIndex) {
                        adIndex = Random.nextInt(3, 5)
                        items.add(ADItem(null))
                        adIndex = i + adIndex
                    }
                }
                // This puts the text row between the first picture and its ad, so [p0, ad, p1]
                // becomes [p0, text, ad, p1]. A single picture gives [p0, ad], which has size 2
                // and gets no text row.
                if (items.size > 2) {
                    items.add(1, TextItem(null))
                }
                // The adapter is kept on the activity so the scroll listener and handlePicClick
                // can read its list. The next line, inside apply, sets the RecyclerView's own
                // adapter. Neither is set when pic_list is null.
                this@PicDetailActivity.adapter = PicAdapter(items)
                adapter = this@PicDetailActivity.adapter
            }

            // The listener is added even without an adapter; in that case it returns early.
            addOnScrollListener(ItemViewScrollListener(this, this@PicDetailActivity))
        }
    }

    private class ItemViewScrollListener constructor(
        private val view: RecyclerView,
        private val activity: PicDetailActivity
    ) : RecyclerView.OnScrollListener() {
        /**
         * RecyclerView also calls this with dx and dy of 0 when a layout changes the visible
         * range, so rows visible at first are reported without any scrolling.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = view.layoutManager as LinearLayoutManager
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            val picDetailAdapter = activity.adapter ?: return
            // An empty list makes the find calls return -1, and this check skips that case along
            // with a range beyond the list.
            if (first < 0 || last >= picDetailAdapter.list.size || first > last) {
                return
            }
            for (index in first..last) {
                val item = picDetailAdapter.list[index]
                if (item is HotPicBean) {
                    // SparseArray.get gives null for an absent key, so comparing with true covers
                    // both a new index and a stored false.
                    if (activity.shownPositions.get(index) != true) {
                        activity.shownPositions.put(index, true)
                        PicTracker.trackShow(activity.categoryName, item, activity.pageType)
                    }
                }
            }
        }
    }

    /**
     * The adapter is an inner class so it can read pageType, categoryName and materialManager.
     * View type 0 is a picture, 1 an ad and 2 the text row.
     */
    inner class PicAdapter constructor(list: MutableList<ArtItem>) :
        BaseAdapter<BaseViewHolder, ArtItem>(list) {

        override fun getItemViewType(position: Int): Int {
            return when (list[position]) {
                is ADItem -> 1
                is TextItem -> 2
                else -> 0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                0 -> PicViewHolder(inflater.inflate(R.layout.item_pic_detail, parent, false))
                1 -> AdViewHolder(inflater.inflate(R.layout.item_pic_detail_ad, parent, false))
                2 -> LikeViewHolder(inflater.inflate(R.layout.item_pic_detail_like, parent, false))
                else -> BaseViewHolder(TextView(this@PicDetailActivity))
            }
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val item = list[position]
            if (holder is PicViewHolder) {
                if (item is HotPicBean) {
                    val avaUri = "file:///android_asset/author_pic/${item.author_name}.webp"
                    Glide.with(holder.avatarImage)
                        .load(avaUri)
                        .placeholder(R.drawable.icon_filter_sample)
                        .centerCrop()
                        .dontAnimate()
                        .circleCrop()
                        .into(holder.avatarImage)
                    ViewUtils.setRoundCorner(holder.contentImage, 6)
                    holder.userName.text = item.author_name
                    Glide.with(holder.itemView.context)
                        .load(item.pic_url)
                        .placeholder(R.drawable.ic_placeholder_img)
                        .dontAnimate()
                        .centerCrop()
                        .skipMemoryCache(false)
                        .into(holder.contentImage)
                    // A picture that is not unlocked shows the VIP badge and watch-video button
                    // and hides the use button.
                    val requiresAdShow = requiresAdUnlock(item)
                    ViewUtils.setVisible(holder.vipImage, requiresAdShow)
                    holder.vipImage.setImageResource(AppConfig.vipIconRes())
                    ViewUtils.setVisible(holder.watchVideoButton, requiresAdShow)
                    ViewUtils.setVisible(holder.useButton, !requiresAdShow)
                    // A local like adds one to the count from the data, so like_count 12 shows as
                    // 13 once liked.
                    if (materialManager.isLiked(pageType, item.pic_id)) {
                        holder.likeButton.setImageResource(R.drawable.icon_like)
                        holder.likeCount.text = (item.like_count?.plus(1)).toString()
                    } else {
                        holder.likeButton.setImageResource(R.drawable.icon_like_normal)
                        holder.likeCount.text = item.like_count.toString()
                    }
                    // Only a change from not liked to liked sends addLike; unliking just flips the
                    // local flag. Rebinding the same position then redraws the icon and the count.
                    holder.likeButton.setOnClickListener {
                        val isLiked = materialManager.isLiked(pageType, item.pic_id)
                        if (!isLiked) {
                            item.pic_id?.let { picId -> addLike(picId.toInt(), item.materialType()) }
                        }
                        materialManager.setLiked(pageType, item.pic_id, !isLiked)
                        notifyItemChanged(position)
                    }
                    holder.moreButton.setOnClickListener {
                        ReportDialog(this@PicDetailActivity, item.pic_id, item.materialType()).apply {
                            setAnchorView(holder.moreButton)
                            show()
                        }
                    }
                    // The downloaded file comes back through the StringCallback registered in
                    // registerShareCallback, not here.
                    holder.shareButton.setOnClickListener {
                        materialManager.downloadForShare(item.pic_url, this@PicDetailActivity)
                    }
                    // The watch-video button and the image go through handlePicClick, which
                    // unlocks a locked picture first. The use button, shown only for unlocked
                    // pictures, resolves directly.
                    holder.watchVideoButton.setOnClickListener {
                        PicTracker.trackClick(categoryName, item, pageType)
                        handlePicClick(item)
                    }
                    holder.useButton.setOnClickListener {
                        PicTracker.trackClick(categoryName, item, pageType)
                        resolvePicture(item)
                    }
                    holder.contentImage.setOnClickListener {
                        PicTracker.trackClick(categoryName, item, pageType)
                        handlePicClick(item)
                    }
                    holder.labelList.setLabels(item.tag_list)
                }
            } else if (holder is AdViewHolder) {
                // Each bind passes the row position and ad key and loads again, so a row scrolled
                // back into view reloads its ad.
                holder.adView.setShowPosition(position)
                holder.adView.setAdKey("view_ad_pic_detail")
                holder.adView.loadAd()
            } else if (holder is LikeViewHolder) {

            }
        }

        /**
         * A locked picture is tracked and unlocked through UnlockManager, and its row is redrawn
         * so the badge and buttons switch. Both branches then resolve the picture.
         */
        private fun handlePicClick(picBean: HotPicBean) {
            if (requiresAdUnlock(picBean)) {
                // 处理解锁逻辑
                UnlockTracker.trackUnlock(categoryName, picBean.pic_id, "background_detail")
                UnlockManager.unlock(pageType, picBean.pic_id)
                val smartPicAdapter = this@PicDetailActivity.adapter
                if (smartPicAdapter == null) {
                    return
                }
                // indexOf returns -1 when the bean is no longer in the list, and the range check
                // then skips the refresh.
                val indexOf = smartPicAdapter.list.indexOf(picBean)
                if (indexOf >= 0 && indexOf < smartPicAdapter.list.size) {
                    smartPicAdapter.notifyItemChanged(indexOf)
                }
                resolvePicture(picBean)
            } else {
                resolvePicture(picBean)
            }
        }

        // 使用统一的解锁判断逻辑
        private fun requiresAdUnlock(item: HotPicBean): Boolean {
            // True while UnlockManager reports the item locked for this pageType. It drives both
            // the badge visibility and the click path.
            return !UnlockManager.isUnlocked(pageType, item)
        }
    }

    private fun resolvePicture(item: HotPicBean?) {
        // A null item or a null pic_url does nothing.
        item?.pic_url?.let { resolvePicture(it, item) }
    }

    class PicViewHolder constructor(itemView: View) : BaseViewHolder(itemView) {

        val avatarImage: ImageView = itemView.findViewById(R.id.iv_head_portrait)
        val userName: TextView = itemView.findViewById(R.id.tv_user_name)
        val contentImage: ImageView = itemView.findViewById(R.id.iv_img)
        val likeButton: ImageView = itemView.findViewById(R.id.iv_like)
        val likeCount: TextView = itemView.findViewById(R.id.tv_like_count)
        val shareButton: ImageView = itemView.findViewById(R.id.iv_share)
        val moreButton: ImageView = itemView.findViewById(R.id.iv_more)
        val useButton: TextView = itemView.findViewById(R.id.bt_to_used)
        val watchVideoButton: TextView = itemView.findViewById(R.id.bt_watch_video)
        val labelList: LabelList = itemView.findViewById(R.id.tool_view_label)
        val vipImage: ImageView = itemView.findViewById(R.id.iv_vip)
    }

    class AdViewHolder constructor(itemView: View) : BaseViewHolder(itemView) {

        val adView: PicDetailItemAdView = itemView.findViewById(R.id.pic_detail_ad_view)
    }

    /**
     * The text row has no views to bind; its layout is static.
     */
    class LikeViewHolder constructor(itemView: View) : BaseViewHolder(itemView)


    /**
     * The loading animation covers the wait while the view model downloads for this pageType. The
     * LiveData result is the local file path, or null on failure.
     */
    private fun startDownload(url: String, picItem: HotPicBean?) {
        ViewUtils.show(binding.lottieView)
        binding.lottieView.playAnimation()
        val startTime = System.currentTimeMillis()
        materialLibViewModel.downloadMaterial(url, pageType)
            .observe(this) { file ->
                val now = System.currentTimeMillis()
                val duration = binding.lottieView.duration
                // For example, with a 1500 ms animation and a result after 400 ms, the finish step
                // is delayed by another 1100 ms.
                if (now - startTime < duration) {
                    // 保证加载动画至少完整播放一遍
                    lifecycleScope.launch {
                        // The delay runs in lifecycleScope, so it is cancelled if the activity is
                        // destroyed first.
                        delay(duration - (now - startTime))
                        finishDelayedDownload(file, picItem)
                    }
                    return@observe
                }
                finishDelayedDownload(file, picItem)
            }
    }

    /**
     * On success the file becomes the chosen background and is kept on the item as localUrlPath.
     * The animation is left running and is stopped by onStop. On failure the animation stops and a
     * download-failed toast is shown.
     */
    private fun finishDelayedDownload(file: String?, picItem: HotPicBean?) {
        if (file != null) {
            chooseBackground(file, true)
            picItem?.localUrlPath = file
        } else {
            binding.lottieView.cancelAnimation()
            ViewUtils.hide(binding.lottieView)
            ValidityUtils.showToast(getString(R.string.download_failed))
        }
    }

    /**
     * A path cached by BgImageManager for this pageType and url skips the download and goes
     * straight to chooseBackground.
     */
    private fun resolvePicture(url: String, picItem: HotPicBean?) {
        val bgImageManager = AppHolder.getInstance().createInstance(BgImageManager::class.java)
        val localPath = bgImageManager.getCachedPath(this, pageType, url)
        if (localPath == null) {
            startDownload(url, picItem)
        } else {
            chooseBackground(localPath, false)
        }
    }

    /**
     * Cancels and hides the loading animation whenever the activity leaves the screen, for example
     * when the photo picker opens over it.
     */
    override fun onStop() {
        super.onStop()
        binding.lottieView.cancelAnimation()
        ViewUtils.hide(binding.lottieView)
    }

    /**
     * Each launcher forwards its result to whichever callback is set at that moment, so
     * chooseBackground decides where results go.
     */
    private fun registerLauncher() {
        selectSinglePhotoLauncher = registerForActivityResultX(SelectSinglePhotoContract()) { photo ->
            photoSelectedCallback.invoke(photo)
        }
        clipPhotoLauncher = registerForActivityResultX(ClipPhotoContract()) { portraitInfo ->
            portraitClipCallback.invoke(portraitInfo)
        }
    }

    /**
     * Both callbacks are set before the picker launches, so both capture this path. The chain is:
     * pick a photo, clip its path, then open MakePictureActivity with the portrait and the
     * background. A null result at either step ends the chain silently.
     */
    private fun chooseBackground(path: String, isDownload: Boolean) {
        EventTracker.makeStart("background")
        portraitClipCallback = { portraitInfo: PortraitInfo? ->
            if (portraitInfo != null) {
                MakePictureActivity.startWithBackground(this, portraitInfo, path)
            }
        }
        photoSelectedCallback = { photo: Photo? ->
            if (photo != null) {
                clipPhotoLauncher.launch(photo.path)
            }
        }
        selectSinglePhotoLauncher.launch(0)
    }

    private fun addLike(picId: Int, materialType: Int) {
        // The returned result is ignored; the like icon and count follow the local flag set by the
        // click handler.
        picDetailViewModel.like(picId, materialType).observe(this) {
        }
    }

    companion object {
        /**
         * Opens the screen without a category name, so tracking receives null for it.
         * FLAG_ACTIVITY_NEW_TASK is added because a context that is not an Activity cannot start
         * one without it. A null context starts nothing and reports no source.
         */
        fun start(
            from: Context?, picGroup: HotGroupBean, pageType: Int
        ) {
            val intent = Intent(from, PicDetailActivity::class.java)
            intent.putExtra("pic_list", picGroup)
            intent.putExtra("page_type", pageType)
            if (from !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            from?.startActivity(intent)
            reportSource(from)
        }

        /**
         * Same as start, with a category name that the list passes to show and click tracking.
         */
        fun startWithCategory(
            from: Context?, picGroup: HotGroupBean, pageType: Int, categoryName: String?
        ) {
            val intent = Intent(from, PicDetailActivity::class.java)
            intent.putExtra("pic_list", picGroup)
            intent.putExtra("page_type", pageType)
            intent.putExtra("category_name", categoryName)
            if (from !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            from?.startActivity(intent)
            reportSource(from)
        }

        /**
         * Maps the caller's class to a source label. Callers of any other class, and a null
         * context, report nothing.
         */
        fun reportSource(from: Context?) {
            when (from) {
                is MaterialLibActivity, is MaterialMoreActivity -> {
                    PicTracker.trackSource("library")
                }
                is HomeActivity -> {
                    PicTracker.trackSource("main")
                }
                is PuzzleResultActivity -> {
                    PicTracker.trackSource("result")
                }
            }
        }
    }

    private fun registerShareCallback() {
        // The listener is bound to this activity's lifecycle. A non-null result is the file to
        // share; null shows a share-failed toast.
        materialManager.addLifecycleListener(object : StringCallback {
            override fun onResult(result: String?) {
                if (result != null) {
                    ImageSaver.shareImage(this@PicDetailActivity, result)
                } else {
                    showToast(this@PicDetailActivity, "分享失败，url为空")
                }
            }
        }, this)
    }

    private fun showToast(context: Context, msg: String) {
        ToastShower.show(Toast.makeText(context, msg, Toast.LENGTH_SHORT))
    }

    /**
     * Both AdHandler hooks do nothing here. Ad rows load on their own when bound.
     */
    override fun requestAd() {
    }

    override fun release() {
    }

    /**
     * Marker rows: only their type matters, and it picks the view type. They are always created
     * with null.
     */
    data class ADItem constructor(val url: String?) : ArtItem

    data class TextItem constructor(val text: String?) : ArtItem

}
