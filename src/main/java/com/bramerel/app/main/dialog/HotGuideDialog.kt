/*
 * Writes the shown flag through UtilsSp under the fixed key hot_guide_shown; nothing here reads it
 * back.
 */
package com.bramerel.app.main.dialog

import cm.lib.utils.UtilsSp

/**
 * The hot-material guide; only its stored "shown" flag is used here.
 */
class HotGuideDialog {
    companion object {
        fun markShown(shown: Boolean) {
            UtilsSp.putBoolean("hot_guide_shown", shown)
        }
    }
}
