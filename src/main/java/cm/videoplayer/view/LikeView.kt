/*
 * Tells single taps from double taps on an inflated layout and plays a grow-and-fade like icon on
 * a double tap. Each click raises a shared counter and posts handleClicks after 400 ms. That
 * callback reads the counter, tells the listener and resets it. The animator is replaced on each
 * start and torn down when the view leaves the window.
 */
package cm.videoplayer.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cm.videoplayer.R

class LikeView(context: Context, attributes: AttributeSet) :
    ConstraintLayout(context, attributes), View.OnClickListener {

    /**
     * Clicks counted since the last reset; every posted handleClicks reads it and sets it back to
     * 0.
     */
    private var clickCount: Int = 0

    private val doubleClickDelay = 400L
    private lateinit var likeIcon: ImageView

    var likeAnimator: ValueAnimator? = null

    private var listener: LikeListener? = null

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.view_like_layout, this, true)
        root.setOnClickListener(this)
        likeIcon = root.findViewById(R.id.iv_like)

        // Hidden until a double tap; startLikeAnimation sets it back to 1.
        likeIcon.alpha = 0f
    }

    // Runs once the delay has passed: one click is a single tap, two clicks a double tap.
    private fun handleClicks() {
        if (clickCount == 1) {
            listener?.onSingleClick()
        }
        if (clickCount == 2) {
            startLikeAnimation()
            listener?.onDoubleClick()
        }
        // Reset after both checks, so the second posted call of a double tap sees 0 and does
        // nothing. Three quick clicks give 3, so neither listener call fires.
        clickCount = 0
    }

    private fun updateLikeIcon(animator: ValueAnimator) {
        val progress = animator.animatedValue as Float
        likeIcon.scaleX = progress
        likeIcon.scaleY = progress
        // Grows from 0 to full size while fading out; at progress 0.5 the icon is half size and
        // half opaque.
        likeIcon.alpha = 1 - progress
    }

    fun cancelAnim() {
        likeAnimator?.let {
            it.cancel()
            // Listeners are dropped as well, so no further updateLikeIcon calls reach the icon.
            it.removeAllUpdateListeners()
            it.removeAllListeners()
        }
    }

    fun startLikeAnimation() {
        likeIcon.alpha = 1F
        likeIcon.scaleX = 0F
        likeIcon.scaleY = 0F

        // Stops a running animation before replacing it, so only one animator drives the icon.
        likeAnimator?.cancel()
        likeAnimator = ValueAnimator.ofFloat(0F, 1F).apply {
            duration = 1000L
            addUpdateListener { updateLikeIcon(it) }
        }
        likeAnimator?.start()
    }

    override fun onClick(v: View?) {
        clickCount += 1
        // Every click posts its own check; the first one to run sees the full count.
        postDelayed({ handleClicks() }, doubleClickDelay)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnim()
    }

    fun setListener(listener: LikeListener) {
        this.listener = listener
    }

    interface LikeListener {
        fun onSingleClick()
        fun onDoubleClick()
    }
}
