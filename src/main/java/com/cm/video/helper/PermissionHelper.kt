/*
 * Writes a boolean flag to MMKV, which keeps it across app restarts until it is overwritten.
 */
package com.cm.video.helper

import android.content.Context
import cm.lib.utils.UtilsMMkv

object PermissionHelper {
    /**
     * Records the storage grant under the same key the splash screen sets.
     */
    fun markGranted(context: Context) {
        UtilsMMkv.putBoolean("permissioned", true)
    }
}
