/*
 * Function object taking an Intent whose invoke performs no action.
 */
package com.cm.video.utils

import android.content.Intent

object StartPage1 : Function1<Intent, Unit> {
    override fun invoke(intent: Intent) {

    }
}
