/*
 * Gson maps the server's pc_-prefixed keys onto these fields. All of them are nullable strings,
 * because any key may be missing. The like count is kept as a string.
 */
package cm.videoplayer.bean

import com.google.gson.annotations.SerializedName

/**
 * One video of a list page. isCollect and isCurrent are set by the app, not read from the JSON.
 */
class VideoBean(
    @SerializedName("id") var id: String? = null,
    @SerializedName("pc_templateSource") var templateSource: String? = null,
    @SerializedName("pc_templateName") var templateName: String? = null,
    @SerializedName("pc_coverUrl") var coverUrl: String? = null,
    @SerializedName("pc_author") var author: String? = null,
    @SerializedName("pc_likeCount") var likeCount: String? = null
) {
    /**
     * An Int flag rather than a Boolean; it is 0 on every newly parsed bean.
     */
    var isCollect: Int = 0
    /**
     * Every parameter has a default, so Gson can use the no-argument constructor and this starts
     * as false.
     */
    var isCurrent: Boolean = false
}
