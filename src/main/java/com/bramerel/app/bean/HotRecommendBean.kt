/*
 * Holds one response of recommended picture groups and the fields that drive paging.
 */
package com.bramerel.app.bean

/**
 * A page of groups. code is -1 when the page is empty; cid is the page to ask for next.
 */
class HotRecommendBean {
    var code: Int = 0
    var group_list: List<HotGroupBean>? = null
    var has_next: Boolean? = null
    var cid: Int = 0
}
