/*
 * Skips setup once initialized is set. The flag is set only after initSdk and onAfterInit both
 * return, so a throw in either lets a later call retry.
 */
package app.util

import android.content.Context
import app.sdk.SdkManager

object AnalyticsInit {
    var initialized = false

    fun initOnce(context: Context) {
        if (initialized) return
        initSdk(context)
        onAfterInit(context)
        initialized = true
    }

    fun initSdk(context: Context) {
        SdkManager.init(context, "YOUR_APP_ID")
    }

    fun onAfterInit(context: Context) {

    }
}
