/*
 * Reads ad settings from the "config" object of a JSON payload. The two rates are cached as fields
 * at load time, while the other settings are read from the stored object on each call, with
 * defaults while none is stored.
 */
package app.adconfig

import cm.lib.utils.UtilsLog
import org.json.JSONObject
import kotlin.random.Random

class AdConfig : AdConfigApi {
    private var config: JSONObject? = null
    private var saveRate = 0.0
    private var albumAdRate = 0.0

    override fun loadConfig(data: JSONObject?) {
        config = data?.optJSONObject("config")
        // A payload without "config" clears the stored object but leaves both rates at their
        // previous values.
        config?.let {
            saveRate = it.optDouble("page_ad_save_rate", saveRate)
            albumAdRate = it.optDouble("view_ad_album_half_rate", albumAdRate)
        }
    }

    override fun shouldShowSaveAd(): Boolean {
        // nextDouble lies in [0, 1), so a rate of 0.25 gives true on about a quarter of calls; 0
        // gives never, 1 always.
        val result = Random.nextDouble() < saveRate
        UtilsLog.log("shouldShowSaveAd", result.toString(), null)
        return result
    }

    override fun shouldShowMainDialog(): Boolean {
        return config?.optBoolean("main_dialog_show", false) ?: false
    }

    override fun getMainNativeInterval(): Int {
        return config?.optInt("main_native_interval", 4) ?: 4
    }

    override fun getVipAdLocation(): Int {
        return config?.optInt("vip_ad_location", 1) ?: 1
    }

    override fun shouldShowAlbumAd(): Boolean {
        return Random.nextDouble() < albumAdRate
    }
}
