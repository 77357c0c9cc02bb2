/*
 * Shows one group of picture templates in a swipeable pager and turns a chosen template into a
 * make-picture session. The template list, start position and source tag come in as intent extras
 * written by start(). Every page change refreshes the lock badge, buttons and file-size label, and
 * fetches that page's size. A download request checks storage permission, reuses a local copy if
 * one exists, or downloads it while an animation plays. It then asks the user for a photo, clips
 * it, and opens MakePictureActivity with the template and the clipped portrait.
 */
package com.bramerel.app.main.art

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cm.lib.utils.UtilsPermissions
import com.bramerel.app.R
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.IDailyItem
import com.bramerel.app.bean.MaterialItem
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.main.make.MakePictureActivity
import com.bramerel.app.main.puzzle.PuzzleResultActivity
import app.sdk.AdHandler
import app.sdk.core.track.EventTracker
import app.sdk.core.track.MaterialTracker
import app.sdk.core.ui.select.SelectSinglePhotoContract
import app.sdk.core.ui.clip.ClipPhotoContract
import app.sdk.core.ui.material.MaterialAdapter
import app.sdk.core.ui.base.BaseActivity2
import app.sdk.core.util.LockManager
import app.sdk.core.util.ScreenUtils
import app.util.ValidityUtils
import app.util.hide
import app.sdk.core.util.hideIf
import app.sdk.core.util.setTextSizeDimen
import app.util.show
import app.sdk.core.util.showIf
import app.sdk.core.widget.PagerIndicatorBinder
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_material.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 图片分组
 */
class MaterialActivity : BaseActivity2(R.layout.activity_material), AdHandler {
    private val viewModel by viewModels<MaterialViewModel>()

    /**
     * Index into the intent's list; defaults to 0 when the extra is absent.
     */
    val initialPosition by lazy {
        intent.getIntExtra("tag_pic_position", 0)
    }

    /**
     * Tapping an item in the adapter takes the same permission and download path as the bottom
     * button, and the item must be a HotPicBean or the cast throws.
     */
    val rvAdapter by lazy {
        MaterialAdapter() { url, item ->
            checkPermissionAndDownload(url, (item as HotPicBean))
        }
    }

    // 切换页面时更新锁定状态、按钮和文件大小
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // The lock row is hidden when this is the start page, the item shows no badge, or its
        // pic_id is already unlocked. Button and size label are hidden only on the start page. The
        // tracker gets two complementary 0/1 flags for locked and unlocked.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val item = rvAdapter.getItem(position)
            val isStartIndex = position == rvAdapter.getStartIndex()
            val bean = item as HotPicBean?
            val unlocked = LockManager.isUnlocked(bean?.pic_id)
            ll_lock.hideIf(isStartIndex || item?.showBadge() != true || unlocked)
            fl_button.hideIf(isStartIndex)
            tvDownloadSize.hideIf(isStartIndex)
            image_same.showIf(item?.showBadge() == true && !unlocked)
            bean?.pic_url?.let {
                viewModel.loadFileSize(it)
            }
            if (item is HotPicBean) {
                MaterialTracker.itemShow(
                    item.group_name,
                    item.pic_id,
                    item.lock,
                    if (!LockManager.isUnlocked(item.pic_id)) 1 else 0,
                    if (LockManager.isUnlocked(item.pic_id)) 1 else 0
                )
            }
        }
    }

    //下载图片
    private var isDownloading = false // 标志位，表示是否正在执行下载
    /**
     * Set by startMakePicture and run by the clip launcher's result, so a clipped portrait always
     * goes to the most recently chosen template.
     */
    private var portraitClipCallback: ((PortraitInfo) -> Unit)? = null
    lateinit var launcherClip: ActivityResultLauncher<String>
    lateinit var launcherSelectPhoto: ActivityResultLauncher<Int>
    private var localReceiver: LocalBroadcast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersiveStatusBar()
        ViewCompat.setPaddingRelative(llContent, 0, ScreenUtils.getStatusBarHeight(this), 0, 0)
        observeDownloadSize() //下载文件大小
        initView()
        // The "tag_from" extra is required here; a launch without it throws.
        val fromType = intent.getStringExtra("tag_from")!!
        MaterialTracker.pageShow(fromType)
        // Chain of two launchers: the selected photo's path is passed straight to the clip
        // contract, and only a non-null clip result reaches portraitClipCallback.
        launcherClip = registerForActivityResultX(ClipPhotoContract()) {
            if (it != null) {
                portraitClipCallback?.invoke(it)
            }
        }
        launcherSelectPhoto =
            registerForActivityResultX(SelectSinglePhotoContract()) { photo ->
                if (photo != null) {
                    launcherClip.launch(photo.path)
                }
            }
        // Any local broadcast with action "dialog.disagree" closes this screen; the receiver is
        // unregistered in onDestroy.
        localReceiver = LocalBroadcast().also {
            LocalBroadcastManager.getInstance(this).registerReceiver(it, IntentFilter("dialog.disagree"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        localReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    /**
     * Stops and hides the download animation so it is not left running when the screen is no
     * longer visible.
     */
    override fun onStop() {
        super.onStop()
        lottieView.cancelAnimation()
        lottieView.hide()
    }

    override fun requestAd() {
    }

    override fun release() {
    }

    private fun initView() {
        fl_button.setOnClickListener {
            val pos = viewPager.currentItem
            rvAdapter.getItem(pos)?.let { item ->
                (item as HotPicBean).let {
                    it.pic_url?.run {
                        checkPermissionAndDownload(this, it)
                    }
                    MaterialTracker.downloadClick(
                        it.group_name,
                        it.pic_id,
                        it.lock,
                        if (!LockManager.isUnlocked(it.pic_id)) 1 else 0,
                        if (LockManager.isUnlocked(it.pic_id)) 1 else 0
                    )
                }
            }
        }
        imageBack.setOnClickListener {
            onBackPressed()
        }
        // Without the "tag_pic_group" extra nothing is set up. The list must be non-empty, because
        // first() throws on an empty list, and its first element titles the page.
        intent?.getSerializableExtra("tag_pic_group")?.let {
            val list = it as MutableList<MaterialItem>
            textTitle.text = (list.first() as HotPicBean).group_name
            PuzzleResultActivity.saveTitle(textTitle.text)
            viewPager.registerOnPageChangeCallback(pageChangeCallback)

            // 左右留出边距，并显示相邻页面
            viewPager.getChildAt(0).run {
                // Padding on the pager's inner RecyclerView, with clipping turned off, lets the
                // neighbouring pages show 25dp on each side.
                val offset = ValidityUtils.dpToPx(25)
                setPadding(offset, 0, offset, 0)
                if (this is RecyclerView) {
                    clipToPadding = false
                    clipChildren = false
                }
            }
            // findStartIndex always returns -1, so the first branch below is taken and index stays
            // initialPosition. With a start index of 2 and initialPosition 5, the page would shift
            // to 6 to skip the inserted item.
            val startIndex = list.findStartIndex()
            rvAdapter.setStartIndex(startIndex)
            rvAdapter.setData(list)
            viewPager.adapter = rvAdapter
            var index = initialPosition
            //计算完选中的position*/
            if (startIndex < 0 || startIndex > initialPosition) {
                //没有调整位置，使用传递过来的position
            } else {
                //调整位置，应该在initialPosition＋1
                index = initialPosition + 1
            }
            viewPager.setCurrentItem(index, false)
            // Calls the callback explicitly so the first page's badge, buttons, size request and
            // tracking are applied.
            pageChangeCallback.onPageSelected(index)

            // 指示器适配
            PagerIndicatorBinder(viewPager, indicator).bind()
            //适配字体样式
            setTextSizeDimen(textTitle, R.dimen.titleTextSize)
            setTextSizeDimen(tvDownloadSize, R.dimen.pho_text_size_download_size)
            setTextSizeDimen(textView, R.dimen.pho_text_size_material_button)
        }
    }

    inner class LocalBroadcast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }

    /**
     * 不调整起始位置，固定返回 -1
     */
    private fun List<MaterialItem>?.findStartIndex() = -1

    /**
     * Clears the busy flag only after 500 ms, so a quick second tap after a failed download is
     * still ignored. The coroutine is tied to lifecycleScope.
     */
    fun resetState() {
        lifecycleScope.launch {
            delay(500L)  // 延迟释放
            isDownloading = false // 重置标志位
        }
    }

    /**
     * Clears the busy flag at once, so another template can be chosen while the photo picker is
     * open. The argument 0 is what SelectSinglePhotoContract receives.
     */
    private fun startMakePicture(materialPath: String, hotPicBean: HotPicBean) {
        EventTracker.makeStart("template")
        isDownloading = false
        //来分发选择逻辑
        portraitClipCallback = {
            MakePictureActivity.start(this, materialPath, hotPicBean, it, fromType = "template")
        }
        launcherSelectPhoto.launch(0)
    }

    private fun observeDownloadSize() {
        viewModel.downloadSize().observe(this) {
            // The label is hidden while the size is null, so its text only matters once a value
            // arrives.
            tvDownloadSize.showIf(it != null)
            tvDownloadSize.text = "文件大小：" + "${it}KB"
        }
    }

    //点击下载按钮时的响应方法
    private fun checkOrDownloadMaterial(url: String, picBean: HotPicBean) {
        // Guard against repeated taps: the flag stays true until startMakePicture or resetState
        // clears it.
        if (isDownloading) return  // 如果正在下载，直接返回，不执行后续逻辑
        isDownloading = true // 设置标志位为下载中

        lifecycleScope.launch {
            // A cached local copy skips the network and the animation entirely.
            val localPath = viewModel.findLocalPath(applicationContext, url)
            if (localPath != null) {
                startMakePicture(localPath, picBean)
            } else {
                // 如果下载的素材未存在，拿网络下载素材
                downloadMaterial(url, picBean)
            }
        }
    }

    private fun downloadMaterial(url: String, picBean: HotPicBean) {
        lottieView.show()
        lottieView.playAnimation()

        // 捕获下载的开始时间
        val startTime = System.currentTimeMillis()
        // Each emission is handled only after the animation has run its full length. With a 2000
        // ms animation and a download finishing after 500 ms, the result is delayed by 1500 ms.
        viewModel.download(applicationContext, url).observe(this) {
            // 计算经过的时间
            val elapsed = System.currentTimeMillis() - startTime
            // 获取lottieView的动画时间
            val duration = lottieView.duration
            if (elapsed < duration) {
                // 如果下载完成的时间早于动画结束时间，则延迟操作
                lifecycleScope.launch {
                    delay(duration - elapsed)
                    handleDownloadResult(it, picBean)
                }
            } else {
                // 如果下载完成的时间晚于动画结束时间，直接处理下载结果
                handleDownloadResult(it, picBean)
            }
        }
    }

    /**
     * A null path means the download failed: the animation is stopped, a toast is shown and the
     * busy flag is released after a delay. On success the path is stored on the bean and saved
     * through the view model, so later requests find it locally.
     */
    private fun handleDownloadResult(path: String?, picBean: HotPicBean) {
        if (path == null) {
            lottieView.cancelAnimation()
            lottieView.hide()
            ValidityUtils.showToast(getString(R.string.download_failed))
            resetState()
        } else {
            startMakePicture(path, picBean)
            picBean.localUrlPath = path
            viewModel.saveMaterial(picBean)
        }
    }

    /**
     * 检查文件权限并下载
     */
    private fun checkPermissionAndDownload(url: String?, picBean: HotPicBean) {
        // A null url does nothing. Without write-storage permission the screen shows a toast and
        // closes.
        if (UtilsPermissions.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            url?.let {
                if (!picBean.showBadge() || LockManager.isUnlocked(picBean.pic_id)) {
                    checkOrDownloadMaterial(url, picBean)
                    return
                }
                checkOrDownloadMaterial(url, picBean)
            }
        } else {
            // 提示一下没权限
            ValidityUtils.showToast("请到设置界面开启文件权限后再使用哦")
            finish()
        }
    }

    companion object {
        /**
         * The list is put in as Serializable and read back in initView as
         * MutableList<MaterialItem>, so it must be serializable and hold HotPicBean items. A
         * non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
         */
        fun start(context: Context, pics: List<IDailyItem>, position: Int, from: String, extras: Bundle? = null) {
            val intent = Intent(context, MaterialActivity::class.java)
            intent.putExtra("tag_pic_group", pics as Serializable)
            intent.putExtra("tag_pic_position", position)
            intent.putExtra("tag_from", from)
            intent.putExtra("tag_extras", extras)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
