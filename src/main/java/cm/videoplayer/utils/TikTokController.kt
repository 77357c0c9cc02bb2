/*
 * Attaches to the player as its controller while adding no view of its own, so every visible
 * control comes from the added components.
 */
package cm.videoplayer.utils

import android.content.Context
import xyz.doikki.videoplayer.controller.BaseVideoController

/**
 * A controller without a layout of its own: the pages' views are its components.
 */
class TikTokController(context: Context) : BaseVideoController(context) {

    /**
     * 0 means no layout is inflated.
     */
    override fun getLayoutId() = 0

    // A feed plays on any network.
    override fun showNetWarning() = false
}
