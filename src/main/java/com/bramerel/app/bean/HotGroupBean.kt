/*
 * A picture group with its cover id, material type and pictures; Serializable, so it can travel in
 * an Intent.
 */
package com.bramerel.app.bean

import java.io.Serializable

class HotGroupBean : Serializable {
    var group_id: Long? = null
    var group_name: String? = null
    var cover_id: Long? = null
    var material_type: Int? = null
    var pic_list: List<HotPicBean>? = null
}
