/*
 * Reports video events under module "mvideo", including watch milestones. One shared timer drives
 * the milestones: startTimer replaces it, zeroes the count and sends video_5s, video_10s and
 * video_30s at those millisecond totals; stopTimer halts it without a reset.
 */
package app.report

import app.util.ResultUtils
import cm.lib.CMLibFactory
import cm.lib.core.`in`.ICMTimer
import cm.lib.utils.UtilsJson
import org.json.JSONObject

/**
 * 视频相关事件上报
 */
object VideoReporter: BaseReporter() {

    /**
     * Kept so that the next startTimer or stopTimer can stop it.
     */
    private var timer: ICMTimer? = null
    /**
     * Milliseconds counted for the current video, summed from the period that each tick passes in.
     */
    private var currentTime: Long = 0L

    override fun getModuleName(): String {
        return "mvideo"
    }

    /**
     * 上报视频点赞事件
     * @param showId 视频ID
     */
    fun reportLike(showId: String) {
        val params = JSONObject().apply {
            UtilsJson.JsonSerialization(this, "show_id", showId)
        }
        reportWithParams("like", params)
    }

    /**
     * 上报视频不喜欢事件
     * @param showId 视频ID
     */
    fun reportDislike(showId: String) {
        val params = JSONObject().apply {
            UtilsJson.JsonSerialization(this, "show_id", showId)
        }
        reportWithParams("dislike", params)
    }

    /**
     * 上报视频完成事件
     * @param readTime 阅读时间
     */
    fun reportFinish(readTime: Long) {
        val params = JSONObject().apply {
            UtilsJson.JsonSerialization(this, "readtime", readTime)
        }
        reportWithParams("finish", params)
    }

    /**
     * 上报视频滑动事件
     * @param num 滑动次数
     */
    fun reportSlide(num: Int) {
        val params = JSONObject().apply {
            UtilsJson.JsonSerialization(this, "num", num)
        }
        reportWithParams("slide", params)
    }

    /**
     * 启动计时器
     * @param showId 视频ID
     */
    fun startTimer(showId: String) {
        // When isAnyEmpty rejects the id, this returns before the old timer is stopped, so a
        // running timer keeps counting for the previous video.
        if (ResultUtils.isAnyEmpty(showId)) {
            return
        }

        timer?.stop()
        // Counting restarts from zero, so milestones are measured from this video's start.
        currentTime = 0L
        
        timer = CMLibFactory.getInstance().createInstance(ICMTimer::class.java)
        timer?.start(0, 1000) { period ->
            currentTime += period
            // Only exact totals match. If each tick passes 1000, the fifth tick makes 5000 and
            // sends video_5s once. A count that steps past a milestone without equalling it never
            // sends it.
            when (currentTime) {
                5000L -> reportVideo5s(showId)
                10000L -> reportVideo10s(showId)
                30000L -> reportVideo30s(showId)
            }
        }
    }

    /**
     * 停止计时器
     */
    fun stopTimer() {
        // Leaves currentTime as it is; only the next startTimer zeroes it.
        timer?.stop()
    }

    /**
     * 上报视频观看5秒事件
     */
    fun reportVideo5s(showId: String) {
        val params = JSONObject().apply {
            UtilsJson.JsonSerialization(this, "show_id", showId)
        }
        reportWithParams("video_5s", params)
    }

    /**
     * 上报视频观看10秒事件
     */
    fun reportVideo10s(showId: String) {
        val params = JSONObject().apply {
            UtilsJson.JsonSerialization(this, "show_id", showId)
        }
        reportWithParams("video_10s", params)
    }

    /**
     * 上报视频观看30秒事件
     */
    fun reportVideo30s(showId: String) {
        val params = JSONObject().apply {
            UtilsJson.JsonSerialization(this, "show_id", showId)
        }
        reportWithParams("video_30s", params)
    }
}
