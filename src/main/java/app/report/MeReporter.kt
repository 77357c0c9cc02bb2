/*
 * Logs clicks from the me page; each method calls UtilsLog directly with its own module name, so
 * none is sent under "me".
 */
package app.report

import cm.lib.utils.UtilsJson
import cm.lib.utils.UtilsLog
import org.json.JSONObject

object MeReporter: BaseReporter() {

    override fun getModuleName(): String {
        return "me"
    }

    fun reportFeedbackClick() {
        UtilsLog.log("feedback", "click", null)
    }

    fun reportFeedbackSubmit() {
        // Uses the same key as reportFeedbackClick; only the type=submit parameter tells them
        // apart.
        UtilsLog.log("feedback", "click", JSONObject().apply { UtilsJson.JsonSerialization(this, "type", "submit") })
    }

    fun reportAboutUsClick() {
        UtilsLog.log("aboutus", "click", null)
    }

    fun reportTreatyClick() {
        UtilsLog.log("treaty", "click", null)
    }

    fun reportPolicyClick() {
        UtilsLog.log("policy", "click", null)
    }

}
