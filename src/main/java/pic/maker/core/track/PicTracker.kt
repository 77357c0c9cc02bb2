/*
 * Reports show, click and source events under the module pic_detail through the base reporter;
 * show and click carry the same three parameters, built by params.
 */
package pic.maker.core.track

import app.report.BaseReporter
import com.bramerel.app.bean.HotPicBean
import org.json.JSONObject

/**
 * Events of the picture detail list.
 */
object PicTracker : BaseReporter() {
    override fun getModuleName() = "pic_detail"

    fun trackShow(category: String?, item: HotPicBean, pageType: Int) = reportWithParams("show", params(category, item, pageType))

    fun trackClick(category: String?, item: HotPicBean, pageType: Int) = reportWithParams("click", params(category, item, pageType))

    fun trackSource(source: String) = reportWithParams("source", JSONObject().put("from", source))

    /**
     * JSONObject.put with a null value removes the key, so a null category leaves the event
     * without one.
     */
    private fun params(category: String?, item: HotPicBean, pageType: Int) =
        JSONObject().put("category", category).put("id", item.pic_id).put("page_type", pageType)
}
