/*
 * Serves call-show video lists per VideoType to registered VideoListCallback listeners and stores
 * collect flags. Construction restores the current call-show video from MMKV. requestVideoList
 * posts a signed request to the v1 list endpoint and parses the reply. It then updates the
 * per-type list of already-seen ids that the next request sends back. Listeners receive the result
 * with the current video's name filtered out and, on a hot-tab refresh, that video placed first.
 * setCollect writes a flag to MMKV and then notifies listeners.
 */
package cm.videoplayer.core.callvideo

import android.text.TextUtils
import app.video.ApiUrls
import app.base.core.manager.ICallVideoMgr
import app.util.ParamSigner
import app.util.ResultUtils
import cm.lib.core.im.CMObserver
import cm.lib.utils.UtilsMMkv
import com.cm.video.bean.BaseBean
import cm.videoplayer.bean.HomeDataBean
import cm.videoplayer.bean.VideoBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.video.callback.VideoListCallback

class CallVideoMgrImpl : CMObserver<VideoListCallback>(), ICallVideoMgr {

    /**
     * Ids already delivered for each type, sent back as used_id; an entry grows while the reported
     * total exceeds one page and is emptied otherwise.
     */
    val videoIdsByType = mutableMapOf<VideoType, MutableList<String>>()
    /**
     * Used both as the page_size parameter and as the threshold that decides whether returned ids
     * are kept.
     */
    val pageSize = 20
    private val videoCache = mutableListOf<VideoBean>()

    private val firstVideoBean by lazy { createFirstVideoBean() }

    /**
     * Restored in init; requestVideoList filters results by its templateName and puts it first on
     * hot-tab refreshes.
     */
    private var currentVideo: VideoBean? = null

    init {
        // A missing key yields null and leaves currentVideo null; unparseable JSON is caught below
        // with the same result.
        val lastShowJson = UtilsMMkv.getString("key_current_call_show", null)

        try {
            currentVideo = lastShowJson?.let { Gson().fromJson(it, VideoBean::class.java) }?.apply {
                // Flags the restored bean as current before it can be inserted into any result
                // list.
                isCurrent = true
            }
        } catch (e: Exception) {
        }
    }

    // 内置的默认视频数据
    fun createFirstVideoBean(): VideoBean {
        val json =
            "{\n" + "\t\t\"id\" : 1734,\n" + "\t\t\"tag\" : \"热门\",\n" + "\t\t\"pc_id\" : \"1199262662229934082\",\n" + "\t\t\"pc_templateSource\" : \"http://cdn.media.example/h5/VideoEditor/1199262662229934082_b9cd85bfc2eb429796bc48d0b344ea20.mp4\",\n" + "\t\t\"pc_templateName\" : \"你是我心中永远的痛\",\n" + "\t\t\"pc_coverUrl\" : \"http://cdn.media.example/h5/VideoEditor/1199262662229934082_350_f288271f2f404b5cad7e391a59a03ddb.png\",\n" + "\t\t\"pc_detailCoverUrl\" : \"http://cdn.media.example/h5/VideoEditor/1199262662229934082_f288271f2f404b5cad7e391a59a03ddb.png\",\n" + "\t\t\"pc_type\" : \"1\",\n" + "\t\t\"pc_templateType\" : \"12\",\n" + "\t\t\"pc_likeCount\" : \"329315211\",\n" + "\t\t\"pc_baseLikeCount\" : \"12106\",\n" + "\t\t\"pc_useCount\" : \"46564249\",\n" + "\t\t\"pc_ringUrl\" : \"https://m.tones.example/friend/b1a52a3d8c5943b8?\",\n" + "\t\t\"pc_author\" : \"云朵上的小熊\",\n" + "\t\t\"pc_fixed\" : \"0\",\n" + "\t\t\"pc_shareUrl\" : \"http://www.share.example/frontend_callshow_service/common?appid=1&funid=11&msg=%7B%22channel%22%3A141008%2C%22cover%22%3A%22http%3A%2F%2Fstatic.files.example%2Fupload%2F20191126%2Ff288271f2f404b5cad7e391a59a03ddb.png%3FimageMogr2%2Fthumbnail%2F%21350x540r%2Fgravity%2FCenter%2Fcrop%2F350x540%22%2C%22id%22%3A1199262662229934082%2C%22phoneId%22%3A%2270915087880ff80b%22%2C%22prdId%22%3A15200%2C%22title%22%3A%22%E6%9D%A5%E7%94%B5%E7%A7%80%22%2C%22url%22%3A%22http%3A%2F%2Fstatic.files.example%2Fupload%2F20201217%2Fb9cd85bfc2eb429796bc48d0b344ea20.mp4%22%7D\",\n" + "\t\t\"pc_createTime\" : \"2019-11-26 17:44:34\",\n" + "\t\t\"pc_isNew\" : \"false\",\n" + "\t\t\"status\" : 1,\n" + "\t\t\"create_time\" : \"2021-04-23 14:13:51\",\n" + "\t\t\"modify_time\" : \"2021-04-25 10:16:57\"\n" + "\t}"
        // Each call parses anew; the firstVideoBean delegate calls it only once, on first access.
        return Gson().fromJson(json, VideoBean::class.java)
    }

    override fun requestVideoList(type: VideoType, isRefresh: Boolean, tag: String) {

        // linkedMapOf keeps the parameters in the insertion order written here.
        val hashMap = linkedMapOf<String, Any>()
        hashMap["page_size"] = pageSize
        // The ids [12, 34] are sent as "12,34". No ids sends "".
        hashMap["used_id"] =
            (videoIdsByType[type] ?: emptyList()).joinToString(",")
        // Sends the enum constant's name, for example RE_MEN, not its tabName, id or log value.
        hashMap["tag"] = type.toString()
        // The page is always 1, so later pages differ only by the used_id list.
        hashMap["page"] = 1


        val url = ApiUrls.buildUrl("/api/v1/videos/video_editor/list")
        ParamSigner.postRequest(url, hashMap) { httpResult ->
            var baseBean: BaseBean<HomeDataBean>? = null
            // An empty body or any exception leaves baseBean null, which becomes an empty list and
            // a total of 0 below.
            try {
                val json = ResultUtils.toText(httpResult)

                if (json.isNotEmpty()) {
                    baseBean = Gson().fromJson(
                        json,
                        object : TypeToken<BaseBean<HomeDataBean?>?>() {}.type
                    )
                }

            } catch (e: Exception) {
            }

            val ids = videoIdsByType[type] ?: mutableListOf()
            var videoList: List<VideoBean> = baseBean?.data?.list ?: mutableListOf<VideoBean>()
            val total = baseBean?.data?.total ?: 0


            // With total 45 and 20 videos returned, their 20 ids are appended and sent as used_id
            // next time; with total 15, or a failed reply (total 0), the list is cleared and the
            // next request sends an empty used_id.
            if (total > pageSize) {
                videoList.forEach { videoBean -> ids.add(videoBean.id.toString()) }
            } else {
                ids.clear()
            }

            // Stores the list back so a type seen for the first time gets its entry.
            videoIdsByType[type] = ids
            notifyListener { listener ->

                // 排除和当前播放中同名的数据；热门刷新时把当前播放的数据放到第一位
                val beanInPlaying = currentVideo
                // Without a restored current video, the server list passes through unchanged.
                if (beanInPlaying != null) {
                    val templateName = beanInPlaying.templateName
                    // TextUtils.equals treats two nulls as equal, so a null templateName also
                    // removes every entry whose templateName is null.
                    videoList = videoList.filter { !TextUtils.equals(templateName, it.templateName) }
                    if (type == VideoType.RE_MEN && isRefresh) {
                        videoList = videoList.toMutableList().apply {
                            add(0, currentVideo!!)
                        }
                    }
                }


                // Listeners get the list even on failure; success needs a successful HTTP result,
                // non-null data and code 1.
                listener.onVideosLoaded(
                    httpResult.isSuccess() && baseBean?.data != null && baseBean?.code == 1,
                    videoList,
                    type,
                    isRefresh,
                    tag
                )
            }

        }
    }

    override fun setCollect(id: String, isCollect: Int) {
        // An empty id returns before anything is stored or any listener is told.
        if (TextUtils.isEmpty(id)) return
        val map = UtilsMMkv.getCustomMMkv("video_collect")
        // Each id has its own key, collect_<id>, in the video_collect store; a repeat call
        // overwrites the value.
        map.putInt("collect_$id", isCollect)


        notifyListener {
            // Listeners are notified after the write, always with true as the last argument.
            it.onCollectChanged(id, isCollect, true)
        }
    }

}
