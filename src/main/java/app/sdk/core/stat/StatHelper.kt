/*
 * Reports Mine screen events under module mine; picture events send the picture's pic_id as the id
 * parameter.
 */
package app.sdk.core.stat

import app.report.BaseReporter
import com.bramerel.app.bean.HotPicBean
import org.json.JSONObject

/**
 * Events of the Mine screen.
 */
object StatHelper : BaseReporter() {
    override fun getModuleName() = "mine"

    fun onPicShow(pic: HotPicBean) = reportWithParams("pic_show", JSONObject().put("id", pic.pic_id))

    fun onPicClick(pic: HotPicBean) = reportWithParams("pic_click", JSONObject().put("id", pic.pic_id))

    fun onSettingClick() = report("setting_click")
}
