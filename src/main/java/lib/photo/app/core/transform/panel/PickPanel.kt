/*
 * A panel that lets the user pick one album photo. The pick button registers a one-shot result
 * launcher, and a returned photo is decoded and passed with its path to onPreview. Confirm and
 * cancel pass the mode on to the listener.
 */
package lib.photo.app.core.transform.panel

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import app.sdk.core.ui.select.SelectSinglePhotoContract
import app.sdk.util.BitmapUtils
import com.bramerel.app.R
import com.bramerel.app.view.CustomTouchLayout
import lib.photo.app.core.transform.ActionView

/**
 * The pick panel: "选择图片" opens the album and hands the picked picture to onPreview; confirm and
 * cancel end the panel.
 */
@SuppressLint("ViewConstructor")
class PickPanel(context: Context, private val host: ComponentActivity, private val mode: Int) :
    CustomTouchLayout(context), ActionView {

    private var listener: ActionView.ActionListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_pick_panel, this, true)
        // Mode 1 gets the background title; every other mode gets the person title.
        findViewById<TextView>(R.id.tv_panel_title).setText(if (mode == 1) R.string.group_pick_background else R.string.group_pick_person)
        findViewById<View>(R.id.tv_pick).setOnClickListener { pick() }
        findViewById<View>(R.id.tv_panel_confirm).setOnClickListener { listener?.onActionFinished(mode) }
        findViewById<View>(R.id.tv_panel_cancel).setOnClickListener { listener?.onActionCancelled(this, mode) }
    }

    override fun setActionListener(listener: ActionView.ActionListener) {
        this.listener = listener
    }

    private fun pick() {
        var launcher: ActivityResultLauncher<Int>? = null
        // Registered on each tap under a key per mode, such as pick_panel_16, with no lifecycle
        // owner, so it must be unregistered by hand; the callback does this once a result arrives.
        launcher = host.activityResultRegistry.register("pick_panel_$mode", SelectSinglePhotoContract()) { photo ->
            launcher?.unregister()
            // A null photo, as when the album is left, reports nothing.
            val path = photo?.path ?: return@register
            listener?.onPreview(mode, path, BitmapUtils.decodeFile(path))
        }
        launcher.launch(0)
    }
}
