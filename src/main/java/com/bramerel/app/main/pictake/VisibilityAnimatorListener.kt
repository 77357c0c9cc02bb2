package com.bramerel.app.main.pictake

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import app.util.setVisible

/**
 * Applies the target visibility when the animation starts, not when it ends.
 */
class VisibilityAnimatorListener(
        private val view: View?,
        private val targetState: Boolean
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator?) {
        super.onAnimationStart(animation)
        view?.setVisible(targetState)
    }

}
