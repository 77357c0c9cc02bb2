/*
 * An overlay component for one feed page. The controller hands it a wrapper through attach. After
 * that, play-state callbacks show or hide the cover, and togglePlay passes taps on to the player.
 * Only play-state changes have an effect; the other callbacks do nothing.
 */
package cm.videoplayer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import cm.videoplayer.R
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.VideoView

/**
 * A page's cover, title and author. The cover hides while the video plays in this page; the
 * controller keeps the components of pages played before, and their covers stay.
 */
class TikTokView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), IControlComponent {

    /**
     * Null until attach runs, so togglePlay does nothing before then.
     */
    private var wrapper: ControlWrapper? = null

    fun togglePlay() {
        wrapper?.togglePlay()
    }

    override fun attach(controlWrapper: ControlWrapper) {
        wrapper = controlWrapper
    }

    /**
     * The controller adds this view itself to the player.
     */
    override fun getView(): View = this

    override fun onPlayStateChanged(playState: Int) {
        // Every kept component receives each state change. Only the one whose parent holds the
        // player as its first child hides its cover. A page swiped away fails that check and shows
        // its cover. Buffering, idle and every other state also show it.
        val playing = (playState == VideoView.STATE_PLAYING || playState == VideoView.STATE_PAUSED) &&
            (parent as? ViewGroup)?.getChildAt(0) is VideoView
        // A child with id iv_cover must exist, or this throws a NullPointerException.
        findViewById<View>(R.id.iv_cover).visibility = if (playing) View.GONE else View.VISIBLE
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
