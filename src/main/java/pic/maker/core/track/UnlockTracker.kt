/*
 * Reports one unlock event with its category, picture id and where it came from.
 */
package pic.maker.core.track

import app.report.BaseReporter
import org.json.JSONObject

object UnlockTracker : BaseReporter() {
    override fun getModuleName() = "unlock"

    fun trackUnlock(category: String?, picId: Long?, from: String) =
        reportWithParams("unlock", JSONObject().put("category", category).put("id", picId).put("from", from))
}
