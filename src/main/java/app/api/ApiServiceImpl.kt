/*
 * Implements each ApiService call as one request: it fills a fresh JSONObject with snake_case
 * keys, sends its text with postJson to the matching UrlConfig endpoint, parses the reply with a
 * new Gson into an HttpBean of the expected bean, and returns that envelope's data. uploadPics
 * sends through uploadFiles with the photo list instead and returns the whole envelope. The class
 * keeps no state, so calls share nothing and need no order.
 */
package app.api

import app.url.UrlConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bramerel.app.bean.ChickenSoupBean
import com.bramerel.app.bean.FilterGroups
import com.bramerel.app.bean.HotRecommendBean
import com.bramerel.app.bean.HttpBean
import com.bramerel.app.bean.MattingBean
import com.bramerel.app.bean.PicDetail
import com.bramerel.app.bean.StickerBean
import com.bramerel.app.core.http.postJson
import com.bramerel.app.core.http.uploadFiles
import org.json.JSONException
import org.json.JSONObject

class ApiServiceImpl : ApiService {

    override fun getFilterGroup(
        filterGroupName: String
    ): FilterGroups? {
        // Keys must match what the endpoint reads; filter_name carries the group name unchanged.
        val params = JSONObject()
        params.put("filter_name", filterGroupName)
        // The anonymous TypeToken subclass keeps the generic argument at runtime; with a plain
        // class literal Gson would fill data with generic maps instead of FilterGroups. The ?.
        // yields null when Gson returns no envelope.
        return postJson(UrlConfig.getFilterUrl(), params.toString()).let {
            Gson().fromJson<HttpBean<FilterGroups>>(it, object : TypeToken<HttpBean<FilterGroups>>() {}.type)?.data
        }
    }

    override fun getHotRecommendPage(
        page: Int,
        pageSize: Int
    ): HotRecommendBean? {
        val params = JSONObject()
        // For example, page 2 with pageSize 20 sends {"page":2,"page_size":20}.
        params.put("page", page)
        params.put("page_size", pageSize)
        return postJson(UrlConfig.getPopularRecommendUrl(), params.toString()).let {
            Gson().fromJson<HttpBean<HotRecommendBean>>(it, object : TypeToken<HttpBean<HotRecommendBean>>() {}.type)?.data
        }
    }

    /**
     * The annotation exposes JSONException, which JSONObject.put declares, as a checked exception
     * to Java callers.
     */
    @Throws(JSONException::class)
    override fun getHotRecommendBySize(
        size: Int
    ): HotRecommendBean? {
        val params = JSONObject()
        params.put("size", size)
        return postJson(UrlConfig.getSlideShowUrl(), params.toString()).let {
            Gson().fromJson<HttpBean<HotRecommendBean>>(it, object : TypeToken<HttpBean<HotRecommendBean>>() {}.type)?.data
        }
    }

    override fun getDailyUpdate(
        page: Int,
        pageSize: Int
    ): HotRecommendBean? {
        val params = JSONObject()
        params.put("page", page)
        params.put("page_size", pageSize)
        // Same body as getHotRecommendPage, but sent to the daily update endpoint and parsed into
        // the same bean type.
        return postJson(UrlConfig.getDailyUpdateUrl(), params.toString()).let {
            Gson().fromJson<HttpBean<HotRecommendBean>>(it, object : TypeToken<HttpBean<HotRecommendBean>>() {}.type)?.data
        }
    }


    override fun getStickers(
        page: Int,
        pageSize: Int,
        filter: Int
    ): StickerBean? {
        val params = JSONObject()
        params.put("page", page)
        params.put("page_size", pageSize)
        // filter is sent as a plain integer code; getMatting and getChickenSoup send the same
        // three keys.
        params.put("filter", filter)

        return postJson(UrlConfig.getStickerUrl(), params.toString()).let {
            Gson().fromJson<HttpBean<StickerBean>>(it, object : TypeToken<HttpBean<StickerBean>>() {}.type)?.data
        }
    }

    override fun getMatting(
        page: Int,
        pageSize: Int,
        filter: Int
    ): MattingBean? {
        val params = JSONObject()
        params.put("page", page)
        params.put("page_size", pageSize)
        params.put("filter", filter)
        return postJson(UrlConfig.getImageMattingUrl(), params.toString()).let {
            Gson().fromJson<HttpBean<MattingBean>>(it, object : TypeToken<HttpBean<MattingBean>>() {}.type)?.data
        }
    }

    override fun getChickenSoup(
        page: Int,
        pageSize: Int,
        filter: Int
    ): ChickenSoupBean? {
        val params = JSONObject()
        params.put("page", page)
        params.put("page_size", pageSize)
        params.put("filter", filter)
        return postJson(UrlConfig.getChickenSoupUrl(), params.toString()).let {
            Gson().fromJson<HttpBean<ChickenSoupBean>>(it, object : TypeToken<HttpBean<ChickenSoupBean>>() {}.type)?.data
        }
    }

    override fun likePic(
        id: Int,
        materialType: Int
    ): PicDetail? {
        val params = JSONObject()
        // The id goes under pic_id, and the returned PicDetail is the reply's data.
        params.put("pic_id", id)
        params.put("material_type", materialType)
        return postJson(UrlConfig.getLikeMaterialUrl(), params.toString()).let {
            Gson().fromJson<HttpBean<PicDetail>>(it, object : TypeToken<HttpBean<PicDetail>>() {}.type)?.data
        }
    }

    override fun reportPic(
        id: Int,
        materialType: Int,
        reportType: Int,
        reportDescription: String
    ): PicDetail? {
        val params = JSONObject()
        params.put("pic_id", id)
        params.put("material_type", materialType)
        params.put("report_type", reportType)
        // The free-text description is added as a string, which JSONObject escapes when converting
        // to text.
        params.put("report_description", reportDescription)
        return postJson(UrlConfig.getReportMaterialUrl(), params.toString()).let {
            Gson().fromJson<HttpBean<PicDetail>>(it, object : TypeToken<HttpBean<PicDetail>>() {}.type)?.data
        }
    }

    override fun uploadPics(
        picTag: String,
        materialType: Int,
        personPhoto: List<String>
    ): HttpBean<Any>? {
        val params = JSONObject()
        params.put("pic_tag", picTag)
        params.put("material_type", materialType)

        // uploadFiles receives the tag and type as JSON text alongside the personPhoto strings,
        // passed on as given.
        return uploadFiles(UrlConfig.getPersonUploadUrl(), params.toString(), personPhoto).let {
            // The whole envelope is returned here, and with Any as the type argument Gson parses
            // its data into maps, lists and primitives.
            Gson().fromJson<HttpBean<Any>>(it, object : TypeToken<HttpBean<Any>>() {}.type)
        }
    }


}
