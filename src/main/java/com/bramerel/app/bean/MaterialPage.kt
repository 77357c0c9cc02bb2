/*
 * Holds a page of LibMaterial rows and turns it into a HotGroupBean, so library materials can use
 * the picture screens. The three empty subclasses only give each library its own response type.
 */
package com.bramerel.app.bean

/**
 * A page of library materials (stickers, mattings or soups).
 */
open class MaterialPage {
    var list: List<LibMaterial>? = null
    var total: Int = 0
    var has_next: Boolean? = null

    /** The page as a group of pictures, so the detail and material screens can show it. */
    fun toGroup(materialType: Int, name: String) = HotGroupBean().also { group ->
        group.group_name = name
        group.material_type = materialType
        // A null list gives a group with an empty pic_list.
        group.pic_list = list.orEmpty().map {
            HotPicBean().apply {
                pic_id = it.id
                pic_url = it.pic_url
                lock = it.lock
                // A missing like count becomes 0, while lock and author_name stay null when
                // absent. name and type are not copied.
                like_count = it.like_count ?: 0
                author_name = it.author_name
                group_name = name
                // Each picture links back to the group that lists it. AppDatabase leaves this link
                // out when it stores a picture as JSON.
                this.group = group
            }
        }
    }
}

class StickerBean : MaterialPage()

class MattingBean : MaterialPage()

class ChickenSoupBean : MaterialPage()

class LibMaterial {
    var id: Long? = null
    var name: String? = null
    var pic_url: String? = null
    var lock: Int? = null
    var type: Int? = null
    var like_count: Int? = null
    var author_name: String? = null
}
