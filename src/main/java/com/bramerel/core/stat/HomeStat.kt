/*
 * Each method reports one event under the module home, with its parameters packed into a
 * JSONObject. JSONObject.put with a null value removes the key, so a null group, id or lock is
 * left out of pic_show and material_show.
 */
package com.bramerel.core.stat

import app.report.BaseReporter
import org.json.JSONObject

/**
 * Events of the home hot-recommend list.
 */
object HomeStat : BaseReporter() {
    override fun getModuleName() = "home"

    fun logLoad(cid: Int) = reportWithParams("load", JSONObject().put("cid", cid))

    fun logPageShow() = report("page_show")

    fun logPicShow(groupName: String?, picId: Long?, lock: Int?, from: String) =
        reportWithParams("pic_show", JSONObject().put("group", groupName).put("id", picId).put("lock", lock).put("from", from))

    fun logMaterialShow(groupName: String?, picId: Long?, lock: Int?, from: String) =
        reportWithParams("material_show", JSONObject().put("group", groupName).put("id", picId).put("lock", lock).put("from", from))
}
