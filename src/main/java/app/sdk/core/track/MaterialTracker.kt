/*
 * Reports material pager events under module material; item_show and download_click send the same
 * parameter set built by params.
 */
package app.sdk.core.track

import app.report.BaseReporter
import org.json.JSONObject

/**
 * Events of the material pager.
 */
object MaterialTracker : BaseReporter() {
    override fun getModuleName() = "material"

    fun pageShow(from: String) = reportWithParams("page_show", JSONObject().put("from", from))

    fun itemShow(groupName: String?, picId: Long?, lock: Int?, locked: Int, unlocked: Int) =
        reportWithParams("item_show", params(groupName, picId, lock, locked, unlocked))

    fun downloadClick(groupName: String?, picId: Long?, lock: Int?, locked: Int, unlocked: Int) =
        reportWithParams("download_click", params(groupName, picId, lock, locked, unlocked))

    /**
     * A null group, id or lock leaves that key out, because JSONObject.put with null removes the
     * name; locked and unlocked are always sent.
     */
    private fun params(groupName: String?, picId: Long?, lock: Int?, locked: Int, unlocked: Int) =
        JSONObject().put("group", groupName).put("id", picId).put("lock", lock).put("locked", locked).put("unlocked", unlocked)
}
