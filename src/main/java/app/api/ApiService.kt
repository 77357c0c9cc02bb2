/*
 * Declares the network calls for editor materials: a filter group by name, paged hot and daily
 * lists, a hot list by size, paged stickers, matting and chicken soup items with a filter code,
 * liking and reporting a picture, and uploading personal photos. Each call returns a nullable
 * result, and ApiServiceImpl below fills each one from a single request.
 */
package app.api

import cm.lib.core.`in`.ICMMgr
import com.bramerel.app.bean.ChickenSoupBean
import com.bramerel.app.bean.FilterGroups
import com.bramerel.app.bean.HotRecommendBean
import com.bramerel.app.bean.HttpBean
import com.bramerel.app.bean.MattingBean
import com.bramerel.app.bean.PicDetail
import com.bramerel.app.bean.StickerBean
import org.json.JSONException

interface ApiService : ICMMgr {

    /**
     * Returns null when the reply has no data part.
     */
    fun getFilterGroup(filterGroupName: String): FilterGroups?

    //热门-分页
    fun getHotRecommendPage(
        page: Int,
        pageSize: Int
    ): HotRecommendBean?

    //热门-轮播
    @Throws(JSONException::class)
    fun getHotRecommendBySize(
        size: Int
    ): HotRecommendBean?

    //日更新
    fun getDailyUpdate(
        page: Int,
        pageSize: Int
    ): HotRecommendBean?


    //贴纸
    fun getStickers(
        page: Int,
        pageSize: Int,
        filter: Int
    ): StickerBean?


    //抠图
    fun getMatting(
        page: Int,
        pageSize: Int,
        filter: Int
    ): MattingBean?


    //鸡汤
    fun getChickenSoup(
        page: Int,
        pageSize: Int,
        filter: Int
    ): ChickenSoupBean?

    //点赞
    fun likePic(
        id: Int,
        materialType: Int
    ): PicDetail?


    //举报
    fun reportPic(
        id: Int,
        materialType: Int,
        reportType: Int,
        reportDescription: String
    ): PicDetail?


    //个人照片上传
    fun uploadPics(
        picTag: String,
        materialType: Int,
        personPhoto: List<String>
    ): HttpBean<Any>?


}
