/*
 * Builds each API endpoint once, when the object is first accessed, from https, the SDK host, a
 * shared prefix, an endpoint name and the app package name. The getters just return these fixed
 * strings.
 */
package app.url

import app.sdk.core.AppHolder
import app.sdk.SdkManager

object UrlConfig {

    /**
     * packageName and host must stay declared above the URLs, since properties initialize in
     * order. Later changes to host do not alter URLs already built.
     */
    val packageName: String = AppHolder.getApplication().packageName

    var host: String = SdkManager.getHost()

    private val apiPrefix = "/api/v1/videos/photoeditor/"

    //热门-为你推荐
    private val popularRecommendUrl = "https://$host${apiPrefix}popular_recommend/$packageName"

    //日更新
    private val dailyUpdateUrl = "https://$host${apiPrefix}daily_update/$packageName"

    //素材-抠图
    private val imageMattingUrl = "https://$host${apiPrefix}image_matting/$packageName"

    //素材-鸡汤
    private val chickenSoupUrl = "https://$host${apiPrefix}chicken_soup/$packageName"

    //素材-贴纸
    private val stickerUrl = "https://$host${apiPrefix}sticker/$packageName"

    //热门-轮播视频
    private val slideShowUrl = "https://$host${apiPrefix}slide_show/$packageName"

    //点赞
    private val likeMaterialUrl = "https://$host${apiPrefix}like_material/$packageName"

    //举报
    private val reportMaterialUrl = "https://$host${apiPrefix}report_material/$packageName"

    //个人上传
    private val personUploadUrl = "https://$host${apiPrefix}person_upload/$packageName"

    //滤镜
    private val filterUrl = "https://$host${apiPrefix}filter/$packageName"

    fun getPopularRecommendUrl() = popularRecommendUrl
    fun getDailyUpdateUrl() = dailyUpdateUrl

    fun getImageMattingUrl() = imageMattingUrl

    fun getChickenSoupUrl() = chickenSoupUrl

    fun getStickerUrl() = stickerUrl

    fun getSlideShowUrl() = slideShowUrl

    fun getLikeMaterialUrl() = likeMaterialUrl

    fun getReportMaterialUrl() = reportMaterialUrl

    fun getPersonUploadUrl() = personUploadUrl

    fun getFilterUrl() = filterUrl
}
