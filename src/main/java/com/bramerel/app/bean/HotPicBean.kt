/*
 * Besides the server fields, a picture can carry a local file path and a link back to its group.
 * These give its display URL and its material type.
 */
package com.bramerel.app.bean

/**
 * One picture of a group, as the server sends it in pic_list.
 */
class HotPicBean : MaterialItem(), ArtItem, IDailyItem {
    var pic_id: Long? = null
    var pic_url: String? = null
    var author_name: String? = null
    var like_count: Int? = null
    var tag_list: List<String>? = null
    var group_name: String? = null
    /** 1 when the picture is locked. */
    var lock: Int? = null
    /** Height over width. */
    var ratio: Float? = null
    var localUrlPath: String? = null
    var group: HotGroupBean? = null

    /**
     * The downloaded file comes first: once localUrlPath is set, pic_url is not used.
     */
    val imageUrl: String?
        get() = localUrlPath ?: pic_url

    /**
     * 0 when there is no group or the group has no type.
     */
    fun materialType(): Int = group?.material_type ?: 0

    /**
     * Any lock value other than 1, null included, shows no badge.
     */
    override fun showBadge(): Boolean = lock == 1
}
