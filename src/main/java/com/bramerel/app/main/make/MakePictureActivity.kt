/*
 * Reads the background path and PortraitInfo from the intent. Once the container is laid out, the
 * layer view is sized to the background's aspect, and the person layer is added and selected. Text
 * layers go through TextResultContract, whose result lands in whatever textCallback holds. Save
 * and share both draw the layer view into a bitmap with the selection hidden.
 */
package com.bramerel.app.main.make

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.doOnLayout
import app.sdk.album.ImageSaver
import app.sdk.core.ui.base.BaseActivity2
import app.sdk.util.BitmapUtils
import com.bramerel.app.R
import com.bramerel.app.bean.HotPicBean
import com.bramerel.app.bean.PortraitInfo
import com.bramerel.app.core.transform.ObjEnum
import com.bramerel.app.main.make.data.MPLayerItemPerson
import com.bramerel.app.main.make.view.MPLayerView
import com.bramerel.app.main.puzzle.PuzzleResultActivity
import lib.photo.app.ui.edit.TextResult
import lib.photo.app.ui.edit.TextResultContract
import lib.photo.app.ui.edit.layer.LayerItem
import lib.photo.app.ui.edit.layer.LayerItemGroup
import kotlin.math.min

/**
 * Makes a picture: the clipped person over a material or background picture. The person can be
 * moved, scaled, flipped and removed, text layers added; the picture is saved (then shown by
 * PuzzleResultActivity) or shared.
 */
class MakePictureActivity : BaseActivity2(R.layout.activity_make_picture) {

    companion object {
        private const val KEY_BG_PATH = "bg_path"
        private const val KEY_PORTRAIT = "portrait_info"

        fun start(context: Context, materialPath: String, portraitInfo: PortraitInfo) {
            val intent = Intent(context, MakePictureActivity::class.java)
                .putExtra(KEY_BG_PATH, materialPath)
                .putExtra(KEY_PORTRAIT, portraitInfo)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
            // without it, Android throws.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun start(context: Context, materialPath: String, hotPicBean: HotPicBean, portraitInfo: PortraitInfo, fromType: String) =
            start(context, materialPath, portraitInfo)

        fun startWithBackground(context: Context, portraitInfo: PortraitInfo, bgPath: String) =
            start(context, bgPath, portraitInfo)

        fun startMake(context: Context, portraitInfo: PortraitInfo, bgPath: String) =
            start(context, bgPath, portraitInfo)
    }

    private val layerView by lazy { findViewById<MPLayerView>(R.id.mp_layer_view) }
    private lateinit var textLauncher: ActivityResultLauncher<TextResult>
    /**
     * Replaced by each editText call, so a result always goes to the most recent request.
     */
    private var textCallback: (TextResult?) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        textLauncher = registerForActivityResultX(TextResultContract()) { textCallback(it) }
        findViewById<View>(R.id.iv_make_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_make_text).setOnClickListener { editText(null) }
        findViewById<View>(R.id.tv_make_save).setOnClickListener { save() }
        findViewById<View>(R.id.tv_make_share).setOnClickListener { ImageSaver.shareImage(this, ImageSaver.saveTempImage(this, drawPicture())) }
        layerView.setOnItemChangeListener(object : MPLayerView.LayerItemListener {
            override fun onItemDeleteClicked(item: LayerItem) = layerView.removeItem(item)
            override fun onItemLeftBottomClicked(item: LayerItem) {
                // On a text layer, the left-bottom control reopens the text editor; every other
                // layer type is flipped.
                if (item.objType == ObjEnum.OBJ_TEXT) return editText(item)
                item.bitmap = BitmapUtils.flip(item.bitmap, 0)
                item.saveState()
            }
            override fun onItemLeftTopClicked(item: LayerItem) {}
            override fun onItemRightTopClicked(item: LayerItem) {}
            override fun onItemGroupChanged(group: LayerItemGroup) {}
            override fun onItemRemoved(item: LayerItem) {}
            override fun onItemMoved() {}
        })
        // Posted so the container has been measured first. Before the first layout its width and
        // height are 0, and the scale below would be 0.
        findViewById<FrameLayout>(R.id.fl_make_layer).post { initLayers() }
    }

    private fun initLayers() {
        val background = BitmapUtils.decodeFile(intent.getStringExtra(KEY_BG_PATH))
        val info = intent.getSerializableExtra(KEY_PORTRAIT) as PortraitInfo?
        if (background != null) {
            val container = findViewById<FrameLayout>(R.id.fl_make_layer)
            // Fits the background inside the container. For example, a 2000x1000 picture in a
            // 1080x1500 container gives min(0.54, 1.5) = 0.54, so the layer view becomes 1080x540.
            val scale = min(container.width.toFloat() / background.width, container.height.toFloat() / background.height)
            layerView.layoutParams = layerView.layoutParams.also {
                it.width = (background.width * scale).toInt()
                it.height = (background.height * scale).toInt()
            }
            layerView.setBackgroundBitmap(background)
        }
        // Waits for the new size, since the person bitmap is set up against layerView; without a
        // background, the view keeps its layout size.
        layerView.doOnLayout {
            val person = MPLayerItemPerson(this)
            person.portraitInfo = info
            // A bitmap held in PortraitInfo wins; otherwise the clip file is decoded, and a null
            // info decodes a null path.
            person.initBitmap(info?.portrait ?: BitmapUtils.decodeFile(info?.pathClip), layerView)
            person.setFromOrigin(true)
            layerView.addItem(person)
            layerView.selectItem(person)
        }
    }

    /** A null item adds a new text layer; otherwise the item's text is edited. */
    private fun editText(item: LayerItem?) {
        textCallback = callback@{ result ->
            val bitmap = BitmapUtils.decodeFile(result?.imagePath) ?: return@callback
            // Only a new text layer is created, set up, added and selected here; both paths then
            // take the new text info and bitmap.
            val layer = item ?: LayerItem(this, ObjEnum.OBJ_TEXT, result?.text).also {
                it.initBitmap(bitmap, layerView)
                layerView.addItem(it)
                layerView.selectItem(it)
            }
            layer.textInfo = result
            layer.updateBitmap(bitmap, layerView)
        }
        // A new layer opens the editor with no text info; an existing one passes its own, so
        // editing starts from it.
        textLauncher.launch(item?.textInfo)
    }

    private fun drawPicture(): Bitmap {
        // Clearing the selection first keeps the controls out of the output, since onDraw draws
        // them only for a selected layer. The layer stays unselected afterwards.
        layerView.currentItem?.setSelectState(false)
        val bitmap = Bitmap.createBitmap(layerView.width, layerView.height, Bitmap.Config.ARGB_8888)
        layerView.draw(Canvas(bitmap))
        return bitmap
    }

    private fun save() {
        val bitmap = drawPicture()
        // A failed encrypted save ends here, and the screen stays open.
        val resultPath = ImageSaver.saveEncryptedJpeg(this, bitmap) ?: return
        val savedFilePath = ImageSaver.saveToCameraDir(bitmap)
        ImageSaver.scanMedia(savedFilePath)
        PuzzleResultActivity.startResult(this, resultPath, null, savedFilePath)
        finish()
    }
}
