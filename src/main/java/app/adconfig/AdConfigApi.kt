/*
 * Declares the ad-config contract: a load step taking a JSON payload, then yes/no and integer
 * queries about ad placement.
 */
package app.adconfig

import cm.lib.core.`in`.ICMMgr
import org.json.JSONObject

/**
 * 远程广告配置解析。
 */
interface AdConfigApi : ICMMgr {
    fun loadConfig(data: JSONObject?)

    fun shouldShowSaveAd(): Boolean

    fun shouldShowMainDialog(): Boolean

    fun getMainNativeInterval(): Int

    fun getVipAdLocation(): Int

    fun shouldShowAlbumAd(): Boolean
}
