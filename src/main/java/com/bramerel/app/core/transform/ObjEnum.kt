/*
 * Marks the editor's layers and bottom-list entries by kind. Ordinals follow declaration order.
 */
package com.bramerel.app.core.transform

/**
 * Kind of a layer. OBJ_ALL is the bottom list's "添加" entry, not a layer.
 */
enum class ObjEnum {
    OBJ_BACKGROUND, OBJ_ALL, OBJ_PERSON, OBJ_STICKER, OBJ_IMAGE, OBJ_TEXT
}
