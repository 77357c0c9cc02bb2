/*
 * Group photo editor screen. It takes a cut-out portrait from the intent, shows the original photo
 * as the background of an MPLayerCopyView, and places the cut-out on it as a person layer. From
 * there the user can add or replace people, change the background, flip layers or edit text, and
 * then save the result. Bottom-bar actions set pickMode and open a transform panel. That panel
 * reports back through the ActionListener methods (onPreview, onActionFinished,
 * onActionCancelled), which use pickMode and the panel mode (1 or 16) to decide which layer to
 * change. Each activity-result launcher is paired with a callback field, and the code reassigns
 * that field just before each launch.
 */
package com.bramerel.app.main.groupphoto

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import com.bramerel.app.R
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.core.transform.ObjEnum
import com.bramerel.app.main.groupphoto.view.MPLayerCopyView
import com.bramerel.app.main.make.GiveupDialog
import com.bramerel.app.main.make.MakePictureActivity
import com.bramerel.app.main.make.data.MPLayerItemPerson
import com.bramerel.app.main.make.view.LoadingSaveView
import com.bramerel.app.main.make.view.MPLayerView
import com.bramerel.app.main.puzzle.PuzzleResultActivity
import com.bramerel.app.view.CustomTouchLayout
import com.bramerel.app.view.GroupPhotoBottomView
import app.sdk.core.AppHolder
import app.sdk.album.ImageSaver
import app.adconfig.AdConfigApi
import lib.photo.app.core.transform.ActionView
import lib.photo.app.core.transform.PhotoService
import lib.photo.app.core.transform.panel.TransformView
import lib.photo.app.core.watermark.util.WatermarkHelper
import app.sdk.core.ui.base.BaseActivity2
import app.sdk.core.ui.clip.ClipPhotoContract
import lib.photo.app.ui.edit.ModifyClipRequest
import lib.photo.app.ui.edit.ModifyClipResult
import lib.photo.app.ui.edit.TextResult
import lib.photo.app.ui.edit.TextResultContract
import lib.photo.app.ui.edit.layer.LayerItem
import lib.photo.app.ui.edit.layer.LayerItemGroup
import app.sdk.util.BitmapUtils
import lib.photo.app.util.Units
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.min

/**
 * 多人合影
 */
class GroupPhotoActivity : BaseActivity2(R.layout.activity_group_photo), ActionView.ActionListener {

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android requires it
     * for starting an activity from such a context. The portrait travels as a Serializable extra
     * under "clip_photo", the key that clipPhoto reads back.
     */
    companion object {
        fun start(context: Context, portraitInfo: PortraitInfo) {
            val intent = Intent(context, GroupPhotoActivity::class.java).apply {
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                putExtra("clip_photo", portraitInfo)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Read on first access and null when the extra is absent. In that case initLayersDeferred,
     * loadClipPerson and onConfirmClick all skip their work.
     */
    val clipPhoto: PortraitInfo? by lazy {
        intent.getSerializableExtra("clip_photo") as PortraitInfo?
    }

    /**
     * Created at construction but bound in onCreate, before any bottom-bar action can call
     * createTransform on it.
     */
    val photoService: PhotoService = AppHolder.getInstance().createInstance(PhotoService::class.java)

    /**
     * The registered result handler calls whatever callback the paired field holds when the result
     * arrives. Callers therefore assign the field right before launching. The default no-op drops
     * results when nothing was assigned.
     */
    lateinit var modifyClipLauncher: ActivityResultLauncher<ModifyClipRequest>
    private var callbackModifyClipResult: (PortraitInfo?) -> Unit = {}

    private lateinit var textLauncher: ActivityResultLauncher<TextResult>
    private var callbackTextResult: (TextResult?) -> Unit = {}

    private lateinit var clipPhotoLauncher: ActivityResultLauncher<String?>
    private var callbackClipPhotoResult: (PortraitInfo?) -> Unit = {}

    /**
     * All three are written on the IO dispatcher inside action. onFinishEdit reads them only after
     * withContext has returned.
     */
    private var resultPath: String? = null
    private var watermarkPath: String? = null
    private var savedFilePath: String? = null

    /**
     * Besides showing progress, it doubles as the "save in progress" marker: saveFile checks
     * whether it already has a parent.
     */
    val loadingSaveView: LoadingSaveView by lazy { LoadingSaveView(this) }

    /**
     * Incremented before naming, so the first added person is named "人物 1", the second "人物 2", and
     * so on.
     */
    private var personCount = 0
    /**
     * Set by addPersonFromPortrait and reset to null in onActionFinished, which
     * addPersonFromPortrait itself calls at its end. applyBottomAction removes it from the layer
     * view when it is non-null.
     */
    private var pendingPersonLayer: LayerItem? = null
    /**
     * When true, refreshBottomList puts backgroundItem at the head of the bottom list.
     * onBackgroundDelete sets it to true, and picking a new background in onPreview mode 1 sets it
     * back to false.
     */
    private var showBackground = false

    private var originBitmap: Bitmap? = null
    /**
     * Never added to the layer view; it exists only as an entry in the bottom list.
     */
    private var backgroundItem: LayerItem? = null
    /** 底部列表末尾的“添加” item */
    private var addItem: LayerItem? = null

    /** 0: 背景, 1: 替换人物, 2: 添加人物 */
    private var pickMode = 0
    /**
     * Starts as the intent's pathOrigin and is replaced by the path of any background picked in
     * mode 1, so onConfirmClick passes on the latest background.
     */
    private var originPath: String? = null

    /**
     * The service is bound before any panel can be created. Layer setup is posted to layer_layout,
     * and launchers are registered here in onCreate, before any listener can launch them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        photoService.bind(this)

        initView()

        // Posting defers the work until after the first layout pass, so fitLayerSize reads
        // non-zero measured sizes for layer_layout.
        findViewById<FrameLayout>(R.id.layer_layout)
            .post { initLayersDeferred() }

        initListener()
        registerLaunchers()
    }

    fun initView() {
        findViewById<TextView>(R.id.textDefine)
            .setOnClickListener { v: View -> onConfirmClick(v) }
        findViewById<ImageView>(R.id.imageCancel)
            .setOnClickListener { v: View -> onCancelClick(v) }
    }

    /** ===== Layer ===== */

    fun initLayersDeferred() {
        // Without the portrait extra nothing is decoded, and loadClipPerson also returns early, so
        // only the two bottom-list items get built.
        val info = clipPhoto
        if (info != null) {
            this.originPath = info.pathOrigin
            this.originBitmap = BitmapUtils.decodeFile(info.pathOrigin)
            setBackgroundFromBitmap(originBitmap)
        }

        loadClipPerson()
        // These are created synchronously, before loadClipPerson's posted runnable runs. addItem
        // is therefore already set when that runnable calls refreshBottomList.
        backgroundItem = LayerItem(this, ObjEnum.OBJ_BACKGROUND, "背景")
        addItem = LayerItem(this, ObjEnum.OBJ_ALL, "添加")
    }

    /**
     * Resizes the layer view to the new bitmap's aspect ratio, then swaps the bitmap into the
     * view's existing background item. If the view has no background item, it only resizes and
     * redraws.
     */
    private fun onBackgroundLoaded(bitmap: Bitmap?) {
        fitLayerSize(bitmap)

        val bgItem: LayerItem? = findViewById<MPLayerCopyView>(R.id.layer_view)!!.backgroundLayerItem
        if (bgItem != null) {
            bgItem.bitmap = bitmap
        }

        findViewById<MPLayerCopyView>(R.id.layer_view)!!.invalidate()
    }

    /**
     * Fits the bitmap inside layer_layout while keeping its aspect ratio. For example, a 1080x1500
     * container and a 2000x1000 bitmap give scale = min(0.54, 1.5) = 0.54, so the layer view
     * becomes 1080x540. A null bitmap leaves the layout unchanged.
     */
    fun fitLayerSize(bitmap: Bitmap?) {
        if (bitmap == null) return
        val containerW = findViewById<FrameLayout>(R.id.layer_layout)!!.getMeasuredWidth()
        val containerH = findViewById<FrameLayout>(R.id.layer_layout)!!.getMeasuredHeight()

        val scale = min(
            containerW.toFloat() / bitmap.getWidth(),
            containerH.toFloat() / bitmap.getHeight()
        )

        val lp: ViewGroup.LayoutParams =
            findViewById<MPLayerCopyView>(R.id.layer_view)!!.getLayoutParams()

        lp.width = (bitmap.getWidth() * scale).toInt()

        lp.height = (bitmap.getHeight() * scale).toInt()

        findViewById<MPLayerCopyView>(R.id.layer_view)!!.setLayoutParams(lp)
    }

    /**
     * The new size is applied at once, but the bitmap is set in a post, so it lands after the view
     * has been laid out at that size.
     */
    fun setBackgroundFromBitmap(bitmap: Bitmap?) {
        fitLayerSize(bitmap)

        findViewById<MPLayerCopyView>(R.id.layer_view)!!.post(Runnable {
            findViewById<MPLayerCopyView>(R.id.layer_view)!!.setBackgroundBitmap(bitmap)
        })
    }

    /**
     * Decodes the clip on the calling thread. Inside the post, a failed decode adds nothing and
     * skips the bottom-list refresh.
     */
    fun loadClipPerson() {
        val info = clipPhoto
        if (info == null) return

        val bmp = BitmapUtils.decodeFile(clipPhoto?.pathClip)

        findViewById<MPLayerCopyView>(R.id.layer_view)!!.post(Runnable {
            if (bmp != null) {
                val item = MPLayerItemPerson(this@GroupPhotoActivity)
                item.portraitInfo = info

                item.initBitmap(bmp, findViewById<MPLayerCopyView>(R.id.layer_view)!!)
                item.setFromOrigin(true)
                findViewById<MPLayerCopyView>(R.id.layer_view)!!.addItem(item)
                // After adding the person, its selection is turned off and the background is made
                // the current item, so no person starts out selected.
                item.setSelectState(false)

                findViewById<MPLayerCopyView>(R.id.layer_view)!!.setCurrentItem(
                    findViewById<MPLayerCopyView>(
                        R.id.layer_view
                    )!!.getBackgroundLayerItem()
                )
                findViewById<MPLayerCopyView>(R.id.layer_view)!!.postInvalidate()
                refreshBottomList()
            }
        })
    }

    /** ===== Listener ===== */

    fun initListener() {
        // Keeps the bottom list in step with the layer view. Deletes, selections and moves all end
        // in refreshBottomList.
        findViewById<MPLayerCopyView>(R.id.layer_view)!!.setOnItemChangeListener(object :
            MPLayerView.LayerItemListener {
            override fun onItemDeleteClicked(item: LayerItem) {
                findViewById<MPLayerCopyView>(R.id.layer_view)!!.removeItem(item)
                refreshBottomList()
            }

            override fun onItemSelected(item: LayerItem) {
                findViewById<GroupPhotoBottomView>(R.id.bottom_view)!!.setSelectItem(item)
                refreshBottomList()
            }

            // Person, sticker and image layers are flipped in place. saveState follows the flip,
            // so a later restoreState returns to the flipped image.
            override fun onItemLeftBottomClicked(item: LayerItem) {
                when (item.objType) {
                    ObjEnum.OBJ_PERSON, ObjEnum.OBJ_STICKER, ObjEnum.OBJ_IMAGE -> {
                        item.bitmap = BitmapUtils.flip(item.bitmap, 0)
                        findViewById<MPLayerCopyView>(R.id.layer_view)!!.invalidate()
                        item.saveState()
                    }

                    // Opens the text editor with the layer's current textInfo. A null result, or
                    // an image path that fails to decode, leaves the layer unchanged.
                    ObjEnum.OBJ_TEXT -> {
                        callbackTextResult = callback@{ result: TextResult? ->
                            if (result == null) return@callback

                            val bitmap = BitmapUtils.decodeFile(result.imagePath)
                            if (bitmap != null) {
                                item.textInfo = result
                                item.updateBitmap(bitmap, findViewById<MPLayerCopyView>(R.id.layer_view)!!)
                                findViewById<MPLayerCopyView>(R.id.layer_view)!!.invalidate()
                            }
                        }
                        textLauncher.launch(item.textInfo)
                    }

                    else -> {}
                }
            }

            override fun onItemLeftTopClicked(item: LayerItem) {
                super.onItemSelected(item)
            }

            // Only person layers react, and only when they carry portraitInfo. The clip editor
            // receives the layer's original and clip paths.
            override fun onItemRightTopClicked(item: LayerItem) {
                when (item.objType) {
                    ObjEnum.OBJ_PERSON -> {
                        val info = item.portraitInfo ?: return
                        callbackModifyClipResult = callback@{ result: PortraitInfo? ->
                            if (result == null) return@callback
                            // The layer first takes result.portrait. An MPLayerItemPerson is then
                            // re-initialized from the decoded pathClip, and a failed decode keeps
                            // the portrait bitmap.
                            item.updateBitmap(
                                result.portrait,
                                findViewById<MPLayerCopyView>(R.id.layer_view)!!
                            )
                            item.portraitInfo = result
                            if (item is MPLayerItemPerson) {
                                val bmp = BitmapUtils.decodeFile(result.pathClip)
                                if (bmp != null) {
                                    item.initBitmap(bmp, findViewById<MPLayerCopyView>(R.id.layer_view)!!)
                                }
                                refreshBottomList()
                            }
                            findViewById<MPLayerCopyView>(R.id.layer_view)!!.invalidate()
                        }
                        modifyClipLauncher.launch(
                            ModifyClipRequest(
                                info.pathOrigin,
                                info.pathClip,
                                false
                            )
                        )
                    }

                    else -> {}
                }
            }

            override fun onItemGroupChanged(group: LayerItemGroup) {}
            override fun onItemRemoved(item: LayerItem) {}
            override fun onItemMoved() {
                refreshBottomList()
            }
        })

        // Background, add and replace set pickMode and open a panel. Its mode (1 for background,
        // 16 for person picking) is the same number that later comes back in onPreview,
        // onActionFinished and onActionCancelled.
        findViewById<GroupPhotoBottomView>(R.id.bottom_view)!!.setListener(object :
            GroupPhotoBottomView.Listener {
            override fun onBackgroundClick(item: LayerItem?) {
                pickMode = 0
                showTransformView(
                    photoService.createTransform(1)
                )
            }

            override fun onAddClick(item: LayerItem?) {
                pickMode = 2
                showTransformView(photoService.createTransform(16))
            }

            override fun onLayerSelected(item: LayerItem?) {
                if (item != null) {
                    findViewById<MPLayerCopyView>(R.id.layer_view)!!.selectItem(item)
                }
            }

            override fun onLayerDelete(item: LayerItem?) {
                if (item != null) {
                    findViewById<MPLayerCopyView>(R.id.layer_view)!!.removeItem(item)
                    refreshBottomList()
                }
            }

            // Sets showBackground before refreshing, so the bottom list keeps backgroundItem as an
            // entry for picking a new background.
            override fun onBackgroundDelete(item: LayerItem?) {
                if (item != null) {
                    showBackground = true
                    findViewById<MPLayerCopyView>(R.id.layer_view)!!.removeItem(item)
                    refreshBottomList()
                }
            }

            override fun onReplaceClick(item: LayerItem?) {
                pickMode = 1
                showTransformView(photoService.createTransform(16))
            }

            override fun onSave() {
                saveFile()
            }

            override fun onCancel() {
                onBackPressed()
            }
        })
    }

    /**
     * A null or unavailable panel does nothing. A new panel replaces any panel already in
     * fl_transform, and ActionView panels report back to this activity.
     */
    private fun showTransformView(view: TransformView?) {
        if (view == null) return
        if (view.isAvailable()) {
            val panelView = view.createView(this)
            if (panelView != null) {
                findViewById<FrameLayout>(R.id.fl_transform)!!.removeAllViews()
                findViewById<FrameLayout>(R.id.fl_transform)!!.addView(panelView)
            }
            if (panelView is ActionView) {
                panelView.setActionListener(this)
            }
            if (panelView is CustomTouchLayout) {
                // Shifts the layer view upward as the panel is dragged taller. For example,
                // initHeight 400, scrollRange 200 and newH 500 give proportion 0.5, so topMargin
                // becomes -25dp in pixels.
                panelView.setOnScrollListener { newH: Int ->
                    val limit = panelView.scrollRange
                    val scrollDiff = newH - panelView.initHeight
                    val proportion: Float = scrollDiff * 1.0f / limit
                    val lp: ViewGroup.LayoutParams =
                        findViewById<MPLayerCopyView>(R.id.layer_view)!!.getLayoutParams()
                    if (lp is ViewGroup.MarginLayoutParams) {
                        lp.topMargin = (-Units.dp2px(50) * proportion).toInt()
                    }
                    findViewById<MPLayerCopyView>(R.id.layer_view)!!.setLayoutParams(lp)
                }
            }
        }
    }

    /**
     * Mode 1 rolls the background item back to its last saved state and refits the view. Mode 16
     * undoes according to pickMode through applyBottomAction. The panel is removed in every mode.
     */
    override fun onActionCancelled(transformView: View, mode: Int) {
        when (mode) {
            1 -> {
                val bgItem = findViewById<MPLayerCopyView>(R.id.layer_view)!!.getBackgroundLayerItem()
                if (bgItem != null) {
                    bgItem.restoreState()
                    val bmp = bgItem.bitmap
                    fitLayerSize(bmp)
                    findViewById<MPLayerCopyView>(R.id.layer_view)!!.invalidate()
                }
            }

            16 -> applyBottomAction()
            else -> {}
        }
        clearTransformView()
    }

    /**
     * Commits the edited layer with saveState, so a later cancel restores to this point. Mode 16
     * commits the bottom view's selected layer, and mode 1 commits the background.
     */
    override fun onActionFinished(mode: Int) {
        when (mode) {
            16 -> {
                val selected = findViewById<GroupPhotoBottomView>(R.id.bottom_view)!!
                    .selectLayer
                if (selected != null) {
                    selected.saveState()
                }
                refreshBottomList()
            }

            1 -> {
                val background = findViewById<MPLayerCopyView>(R.id.layer_view)!!
                    .backgroundLayerItem
                if (background != null) {
                    background.saveState()
                }
                refreshBottomList()
            }
        }
        pendingPersonLayer = null
        clearTransformView()
    }

    fun clearTransformView() {
        findViewById<FrameLayout>(R.id.fl_transform)!!.removeAllViews()
    }

    /**
     * The list order is: the optional background entry, then every non-background layer in the
     * view's order, then the "添加" entry. For example, with showBackground true and two people the
     * list is [背景, 人物 1, 人物 2, 添加]. The list is set through runOnUiThread.
     */
    private fun refreshBottomList() {
        val items = ArrayList<LayerItem>()
        if (showBackground && backgroundItem != null) {
            items.add(backgroundItem!!)
        }
        val layers = findViewById<MPLayerCopyView>(R.id.layer_view)!!.layerItems
        for (layer in layers) {
            if (!layer.isBackground) {
                items.add(layer)
            }
        }
        if (addItem != null) {
            items.add(addItem!!)
        }
        runOnUiThread(Runnable { findViewById<GroupPhotoBottomView>(R.id.bottom_view)!!.setLayerList(items) })
    }

    /**
     * Opens the result screen only when a result path was saved. The activity finishes either way.
     */
    override fun onFinishEdit() {
        val path = resultPath
        if (path != null) {
            PuzzleResultActivity.startResult(
                this,
                path,
                watermarkPath,
                savedFilePath
            )
        }
        finish()
    }

    /**
     * Mode 16 sends the picked image through clipping first. The resulting portrait arrives
     * through callbackClipPhotoResult.
     */
    override fun onPreview(mode: Int, path: String?, bitmap: Bitmap?) {
        // The picked file goes to the clip screen, and a non-null portrait result continues in
        // onPortraitSelectedLayer.
        if (mode == 16) {
            callbackClipPhotoResult = { value: PortraitInfo? ->
                value?.let { onPortraitSelectedLayer(it) }
            }
            clipPhotoLauncher.launch(path)
        } else if (mode == 1) {
            // Mode 1 decodes the new background on the calling thread and applies it in a post. It
            // also hides the background entry from the bottom list.
            originPath = path
            val newBg = BitmapUtils.decodeFile(path)
            showBackground = false
            findViewById<MPLayerCopyView>(R.id.layer_view)!!.post(Runnable {
                onBackgroundLoaded(newBg)
            })
        }
    }

    /**
     * A missing portrait bitmap ends here. pickMode 1 swaps the bitmap of the layer that equals
     * the bottom view's selection, pickMode 2 adds a new person, and pickMode 0 is ignored.
     */
    private fun onPortraitSelectedLayer(info: PortraitInfo) {
        val bitmap = info.portrait
        if (bitmap == null) return

        when (pickMode) {
            1 -> {
                val selected = findViewById<GroupPhotoBottomView>(R.id.bottom_view)!!.selectLayer
                if (selected != null) {
                    val layers = findViewById<MPLayerCopyView>(R.id.layer_view)!!.layerItems
                    for (layer in layers) {
                        if (selected == layer) {
                            layer.bitmap = bitmap
                            layer.updateBitmap(
                                bitmap,
                                findViewById<MPLayerCopyView>(R.id.layer_view)!!
                            )
                        }
                    }
                    findViewById<MPLayerCopyView>(R.id.layer_view)!!.invalidate()
                    refreshBottomList()
                }
            }

            2 -> {
                findViewById<MPLayerCopyView>(R.id.layer_view)!!.post(Runnable {
                    addPersonFromPortrait(bitmap)
                })
            }

            else -> {}
        }
    }

    /**
     * Removes any earlier pending layer, then adds and selects the new one. onActionFinished(16)
     * then commits its state, refreshes the list, clears pendingPersonLayer and removes the panel.
     */
    private fun addPersonFromPortrait(portrait: Bitmap) {
        if (pendingPersonLayer != null) {
            findViewById<MPLayerCopyView>(R.id.layer_view)!!.removeItem(pendingPersonLayer!!)
        }
        personCount = personCount + 1
        val name = if (0 == personCount) "人物" else "人物 " + personCount
        pendingPersonLayer = createPersonLayer(portrait, name)
        findViewById<MPLayerCopyView>(R.id.layer_view)!!.addItem(pendingPersonLayer!!)
        findViewById<MPLayerCopyView>(R.id.layer_view)!!.selectItem(pendingPersonLayer!!)
        onActionFinished(16)
    }

    /**
     * The cancel path for mode 16. Replace restores the selected layer's saved state and reapplies
     * its bitmap. Add removes the pending person layer, if there is one.
     */
    fun applyBottomAction() {
        when (pickMode) {
            1 -> {
                val selected = findViewById<GroupPhotoBottomView>(R.id.bottom_view)!!
                    .selectLayer
                if (selected != null) {
                    val layers = findViewById<MPLayerCopyView>(R.id.layer_view)!!.layerItems
                    for (layer in layers) {
                        if (selected == layer) {
                            layer.restoreState()
                            val bmp = layer.bitmap
                            layer.updateBitmap(
                                bmp,
                                findViewById<MPLayerCopyView>(R.id.layer_view)!!
                            )
                        }
                    }
                    findViewById<MPLayerCopyView>(R.id.layer_view)!!.invalidate()
                    refreshBottomList()
                }
            }

            2 -> {
                if (pendingPersonLayer != null) {
                    findViewById<MPLayerCopyView>(R.id.layer_view)!!.removeItem(pendingPersonLayer!!)
                    refreshBottomList()
                    pendingPersonLayer = null
                }
            }

            else -> {}
        }
    }

    /**
     * The layer index is the number of layers present before this item is added.
     */
    fun createPersonLayer(bitmap: Bitmap?, name: String?): LayerItem {
        val item = LayerItem(this, ObjEnum.OBJ_PERSON, name)
        item.initBitmap(bitmap, findViewById<MPLayerCopyView>(R.id.layer_view)!!)
        item.setLayerIndex(findViewById<MPLayerCopyView>(R.id.layer_view)!!.layerItems.size)
        return item
    }

    private fun saveFile() {
        // The loading overlay covers the screen while the save runs, so a save started again
        // while it is up does nothing. The save goes ahead whether loading succeeds or fails;
        // only the flag passed to action differs.
        if (loadingSaveView.parent != null) return
        // Attaching the overlay marks the save as in progress for the parent check above.
        findViewById<FrameLayout>(R.id.flGroupRoot)!!.addView(loadingSaveView)

        // The shouldShowSaveAd flag is passed through to startLoading.
        val cfgApi: AdConfigApi = AppHolder.getInstance().createInstance(AdConfigApi::class.java)

        loadingSaveView.startLoading(cfgApi.shouldShowSaveAd(), object : LoadingSaveView.LoadingListener {
            override fun onLoadSuccess(loadingView: LoadingSaveView) {
                action(true)
            }

            override fun onLoadFail(loadingView: LoadingSaveView) {
                action(false)
            }
        })
    }

    /**
     * Posted so that deselecting the current item and invalidating happen before the view is drawn
     * into the bitmap.
     */
    private fun action(loadSucceeded: Boolean) {
        findViewById<MPLayerCopyView>(R.id.layer_view)!!.post(
            Runnable {
                val item = findViewById<MPLayerCopyView>(R.id.layer_view)!!.currentItem
                if (item != null) {
                    item.setSelectState(false)
                }
                findViewById<MPLayerCopyView>(R.id.layer_view)!!.invalidate()

                lifecycleScope.launch {
                    // The view is measured and drawn here on the UI thread; only the files are
                    // written on the IO thread.
                    val w = findViewById<MPLayerCopyView>(R.id.layer_view)!!.width
                    val h = findViewById<MPLayerCopyView>(R.id.layer_view)!!.height

                    // The output size equals the layer view's on-screen size, not the background's
                    // source resolution.
                    val srcBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(srcBitmap)
                    findViewById<MPLayerCopyView>(R.id.layer_view)!!.draw(canvas)

                    withContext(Dispatchers.IO) {
                        // The encrypted JPEG is written before the watermark is drawn. Only the
                        // camera-directory copy below is written after the watermark is on
                        // srcBitmap.
                        resultPath = ImageSaver.saveEncryptedJpeg(
                            this@GroupPhotoActivity,
                            srcBitmap
                        )

                        watermarkPath = WatermarkHelper.getWatermarkPath(
                            this@GroupPhotoActivity
                        )
                        val wmBitmap = BitmapFactory.decodeFile(watermarkPath)
                        // Places a 70x35dp watermark in the bottom-right corner. For example, w =
                        // 1080 and dp2px(70) = 210 give left = 870.
                        val dstRect = Rect(0, 0, Units.dp2px(70), Units.dp2px(35))
                        val left = w - dstRect.width()
                        val top = h - dstRect.height()
                        canvas.save()
                        canvas.translate(left.toFloat(), top.toFloat())
                        canvas.drawBitmap(wmBitmap, null, dstRect, null)
                        canvas.restore()

                        savedFilePath = ImageSaver.saveToCameraDir(srcBitmap)
                        ImageSaver.scanMedia(savedFilePath)
                    }
                    // Runs back on the UI thread once the IO block has set all three paths.
                    onFinishEdit()
                }
            }
        )
    }

    /**
     * Shows a dialog instead of leaving directly. Close only dismisses it, give up calls onLeave,
     * and save starts saveFile.
     */
    override fun onBackPressed() {
        val dialog = GiveupDialog(this)
        dialog.setOnCloseListener { dialog.dismiss() }
        dialog.setOnGiveUpListener {
            dialog.dismiss()
            onLeave()
        }
        dialog.setOnSaveListener {
            dialog.dismiss()
            saveFile()
        }
        dialog.show()
    }

    override fun onDestroy() {
        // The layer view is released before the superclass teardown runs.
        findViewById<MPLayerCopyView>(R.id.layer_view)!!.release()
        super.onDestroy()
    }

    /**
     * Needs both the portrait and a background path. It hands the current originPath, which may be
     * a replaced background, to MakePictureActivity and then finishes.
     */
    private fun onConfirmClick(view: View) {
        val info = clipPhoto ?: return
        val path = originPath ?: return
        MakePictureActivity.startMake(
            this,
            info,
            path
        )
        finish()
    }

    private fun onCancelClick(view: View) {
        onBackPressed()
    }

    /**
     * Each result handler forwards to whichever callback its field holds when the result is
     * delivered.
     */
    fun registerLaunchers() {
        modifyClipLauncher = registerForActivityResultX(ModifyClipResult()) {
            callbackModifyClipResult(it)
        }
        textLauncher = registerForActivityResultX(TextResultContract()) {
            callbackTextResult(it)
        }
        clipPhotoLauncher = registerForActivityResultX(ClipPhotoContract()) {
            callbackClipPhotoResult(it)
        }
    }
}
