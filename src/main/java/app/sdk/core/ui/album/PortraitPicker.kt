/*
 * Lets callers ask for a clipped portrait without knowing which screen does it.
 */
package app.sdk.core.ui.album

import com.bramerel.app.bean.PortraitInfo

/**
 * A screen that can clip a person out of a photo; callback gets null when nothing was clipped.
 */
interface PortraitPicker {
    fun pickPortrait(path: String, callback: (PortraitInfo?) -> Unit)
}
