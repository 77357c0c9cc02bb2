/*
 * Shows a profile screen with a two-column staggered grid of pictures saved in the local database,
 * and reports each shown picture to StatHelper once. Loading queries the database off the main
 * thread, fills the adapter, then posts an exposure pass. Scrolling the enclosing NestedScrollView
 * runs more passes. Tapping a picture chains two result contracts: pick one photo, clip it, then
 * open the picture maker with the clipped portrait and the picture's local path.
 */
package com.bramerel.app.main.setting

import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.get
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.sdk.core.binding.ActivityMineBinding
import app.sdk.core.binding.ItemHotPicBinding
import app.sdk.core.stat.StatHelper
import app.sdk.core.ui.select.SelectSinglePhotoContract
import app.sdk.core.ui.base.BaseActivity2
import app.sdk.core.ui.base.BaseAdapter
import app.sdk.core.ui.clip.ClipPhotoContract
import app.sdk.core.util.BaseViewHolder
import app.sdk.core.util.ImageLoader
import app.sdk.core.util.AppConfig
import app.sdk.core.util.ScreenUtils
import app.sdk.core.util.ViewUtils
import cm.lib.utils.UtilsSize
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.bramerel.app.R
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.local.AppDatabase
import com.bramerel.app.main.make.MakePictureActivity
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineActivity : BaseActivity2(R.layout.activity_mine) {

    private val binding by lazy { ActivityMineBinding.inflate(layoutInflater) }

    private val adapter by lazy { PicAdapter() }
    /**
     * Child indices already reported; a set entry makes reportExposure skip that index until
     * onCreate clears the flags.
     */
    private val exposedFlags = SparseArray<Boolean>(20)
    internal lateinit var selectSinglePhotoLauncher: ActivityResultLauncher<Int>
    private lateinit var clipPhotoLauncher: ActivityResultLauncher<String>

    /**
     * Both handlers are replaced by startMakePicture before each launch, so results go to the
     * handlers set by the most recent tap; the no-op defaults ignore any result arriving before a
     * tap.
     */
    private var callbackSelectPhotoResult: (Photo?) -> Unit = {}
    private var callbackClipPhotoResult: (PortraitInfo?) -> Unit = {}


    // 检查指定 View 是否在可视范围内
    private fun isViewVisibleInWindow(targetView: View, offsetY: Int): Boolean {
        // The display size bounds the rectangle; getLocalVisibleRect then overwrites it with the
        // view's visible part in its own coordinates and returns true when any part is on screen.
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        val rectLimit = Rect(0, 0, size.x, size.y)

        // 获取 View 在屏幕中相对左上角点 X、Y 坐标值
        val position = intArrayOf(0, 0)
        position[1] = position[1] + UtilsSize.dpToPx(this@MineActivity, offsetY)
        targetView.getLocationInWindow(position)
        targetView.setTag(position[1])

        // 判断 View 的可见性
        return targetView.getLocalVisibleRect(rectLimit)
    }

    private fun initRecyclerView() {
        with(binding.viewRecycler) {
            layoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = this@MineActivity.adapter
        }
        // The grid scrolls inside a NestedScrollView, so visibility changes come from that scroll;
        // each scroll step reruns the exposure pass.
        findViewById<NestedScrollView>(R.id.nested_scroll_view).setOnScrollChangeListener {
                _, _, _, _, _ -> reportExposure()
        }
    }

    private fun loadLocalPic() {
        lifecycleScope.launch {
            // The query runs on Dispatchers.IO; the result is then applied in lifecycleScope
            // on the main thread.
            val list: List<HotPicBean>? = withContext(Dispatchers.IO) {
                val dao = AppDatabase.getInstance().localPicDao()
                dao.queryAll()?.map { it.picBean }
            }

            // A null query result becomes an empty list, so the adapter is cleared and the
            // empty-state view is shown.
            val picList: MutableList<HotPicBean> =
                list?.toMutableList() ?: mutableListOf()
            adapter.submit(picList)
            ViewUtils.setVisible(binding.viewNone, list.isNullOrEmpty())
            // Posted so the pass runs after the grid lays out its new children; before that,
            // childCount can still be zero.
            findViewById<RecyclerView>(R.id.view_recycler).post {
                this@MineActivity.reportExposure()
            }

            // A null or empty list gives an empty label, which also hides it; three items give
            // "3".
            val templateNum = if (list?.size == 0) "" else list?.size?.toString() ?: ""
            binding.textTemplateNum.text = templateNum
            ViewUtils.setVisible(binding.textTemplateNum, templateNum.isNotBlank())
        }
    }

    private fun reportExposure() {
        // Walks the grid's attached children. For each unreported child that is visible, it marks
        // the index and sends the adapter item at that same index to StatHelper. Nothing happens
        // while the grid has no children.
        findViewById<RecyclerView>(R.id.view_recycler).childCount.takeIf { it > 0 }
            ?.let { childCount ->
                for (i in 0 until childCount) {
                    if (exposedFlags.get(i) == true) {
                        continue
                    }
                    if (isViewVisibleInWindow(findViewById<RecyclerView>(R.id.view_recycler).get(i),
                            0)) {
                        exposedFlags.put(i, true)
                        adapter.items()[i].let {
                            StatHelper.onPicShow(it)
                        }
                    }
                }
            }
    }

    /**
     * Called from onCreate, before the activity starts, as the activity result API requires; each
     * callback forwards to whichever handler is current.
     */
    private fun registerLaunchers() {
        selectSinglePhotoLauncher = registerForActivityResultX(SelectSinglePhotoContract()) {
            callbackSelectPhotoResult(it)
        }
        clipPhotoLauncher = registerForActivityResultX(ClipPhotoContract()) {
            callbackClipPhotoResult(it)
        }
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            StatHelper.onSettingClick()
            startActivity(Intent(this@MineActivity, SettingActivity::class.java))
        }
    }

    /**
     * Sets both handlers, then starts the picker with 0. A null photo or portrait ends the chain
     * without opening the next screen.
     */
    private fun startMakePicture(materialPath: String) {
        callbackClipPhotoResult = { portraitInfo ->
            if (portraitInfo != null) {
                MakePictureActivity.start(this, materialPath, portraitInfo)
            }
        }

        callbackSelectPhotoResult = { photo ->
            if (photo != null) {
                clipPhotoLauncher.launch(photo.path)
            }
        }

        selectSinglePhotoLauncher.launch(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws under the status bar with dark status icons; the top margin set below
        // moves the header back under the bar.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setContentView(binding.root)
        registerLaunchers()
        // Random.nextInt(32767) gives 0 to 32766, plus Int.MAX_VALUE / 4 = 536870911, so the guest
        // number falls in 536870911 to 536903677 and changes on each creation.
        binding.textName.text = getString(R.string.guest_name, Random.nextInt(
            Short.MAX_VALUE.toInt()) + Int.MAX_VALUE / 4)
        (binding.layoutTop.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            ScreenUtils.getStatusBarHeight(this)
        bindClickListeners()
        // Cleared before the grid and data load, so each picture can be reported once per
        // creation.
        exposedFlags.clear()
        initRecyclerView()
        loadLocalPic()
        binding.imageAvatar.setImageResource(AppConfig.avatarRes())
        binding.imageCover.setImageResource(AppConfig.coverRes())
    }


    inner class PicAdapter : BaseAdapter<PicViewHolder, HotPicBean>() {
        /**
         * The badge and newest tag are always hidden. A click reports the stat, then starts the
         * make flow only when the picture has a local path.
         */
        override fun onBindViewHolder(holder: PicViewHolder, position: Int) {
            val pic = items()[position]
            with(holder.binding) {
                ViewUtils.setVisible(imageBadge, false)
                ViewUtils.setVisible(imageTagNewest, false)
                imageContent.ratio = pic.ratio
                ViewUtils.setRoundCorner(imageContent, 6)
                ImageLoader.load(imageContent, pic.imageUrl)
                holder.itemView.setOnClickListener {
                    StatHelper.onPicClick(pic)
                    pic.localUrlPath?.let { startMakePicture(it) }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicViewHolder {
            return PicViewHolder(
                ItemHotPicBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    class PicViewHolder(val binding: ItemHotPicBinding) : BaseViewHolder(binding.root)
}
