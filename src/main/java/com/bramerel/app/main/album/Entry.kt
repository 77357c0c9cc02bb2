/*
 * Lists the screens or modes that a photo selection can lead to.
 */
package com.bramerel.app.main.album

import java.io.Serializable

enum class Entry : Serializable {
    SINGLE_SELECT, SELECT_MULTIPLE, CUT, EDIT, PUZZLE, STICKER, BG, MULTI_USER, BOKEH, ANIM, CARTOON_GUIDE;

}
