package com.bramerel.app.bean

/**
 * A page of library materials (stickers, mattings or soups).
 */
open class MaterialPage {
    var list: List<LibMaterial>? = null
    var total: Int = 0
    var has_next: Boolean? = null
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
}
