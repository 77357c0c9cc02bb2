package com.bramerel.app.main.pictake

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import app.util.setVisible

/**
 * Shows the view when a fade-in starts and hides it when a fade-out ends, so both fades are seen.
 */
class VisibilityAnimatorListener(
        private val view: View?,
        private val targetState: Boolean
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator?) {
        super.onAnimationStart(animation)
        if (targetState) view?.setVisible(true)
    }

    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        if (!targetState) view?.setVisible(false)
    }

}
