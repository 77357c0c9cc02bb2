/*
 * Returns fixed drawable ids and the app name, holds one mutable header flag, and forwards ad
 * registration.
 */
package app.sdk.core.util

import app.sdk.AdHandler
import app.sdk.core.AppHolder
import com.bramerel.app.R

object AppConfig {
    /**
     * Whether the home header shows the font-size button and the app title.
     */
    var showFontSize = true

    fun avatarRes(): Int = R.drawable.pho_ic_avatar

    fun coverRes(): Int = R.drawable.pho_bg_mine_cover

    fun vipIconRes(): Int = R.drawable.pho_ic_vip

    /**
     * Needs the Application set on AppHolder first.
     */
    fun titleText(): String = AppHolder.getApplication().getString(R.string.app_name)

    object AdManager {
        fun register(handler: AdHandler) {
            // Requests the ad at once; the handler is not kept.
            handler.requestAd()
        }
    }
}
