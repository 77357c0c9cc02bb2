/*
 * Reports tab clicks under module "tab" with key "click", passing the tab name as the tab
 * parameter.
 */
package app.report

import cm.lib.utils.UtilsJson
import org.json.JSONObject

/**
 * Tab栏相关事件上报
 */
object TabReporter: BaseReporter() {

    override fun getModuleName(): String {
        return "tab"
    }

    fun reportTabClick(tab: String) {
        val params = JSONObject().apply {
            UtilsJson.JsonSerialization(this, "tab", tab)
        }
        reportWithParams("click", params)
    }
}
