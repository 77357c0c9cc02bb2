/*
 * One picture's details: like count, report count and material type.
 */
package com.bramerel.app.bean

class PicDetail {
    var pic_id: Long? = null
    var pic_url: String? = null
    var like_count: Int? = null
    var report_count: Int? = null
    var material_type: Int? = null
}
