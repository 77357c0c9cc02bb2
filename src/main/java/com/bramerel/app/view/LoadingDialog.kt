/*
 * A plain Dialog whose only content is a default ProgressBar; callers show and dismiss it
 * themselves.
 */
package com.bramerel.app.view

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A spinner shown while a request runs.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
    }
}
