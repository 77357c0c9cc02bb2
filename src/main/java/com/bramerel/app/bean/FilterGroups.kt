/*
 * A named group of filters, each filter with an id, a name and a preview picture URL.
 */
package com.bramerel.app.bean

class FilterGroups {
    var filter_name: String? = null
    var filter_list: List<FilterItem>? = null

    class FilterItem {
        var id: Int = 0
        var name: String? = null
        var pic_url: String? = null
    }
}
