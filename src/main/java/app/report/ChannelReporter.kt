/*
 * Reports channel clicks under module "video", passing the channel id as the channel_id parameter.
 */
package app.report

import cm.lib.utils.UtilsJson
import org.json.JSONObject

object ChannelReporter: BaseReporter() {

    override fun getModuleName(): String {
        return "video"
    }


    @JvmStatic
    fun reportChannelClick(channelId: Int) {
        val params = JSONObject().apply {
            UtilsJson.JsonSerialization(this, "channel_id", channelId)
        }
        reportWithParams("channel_click", params)
    }
}
