/*
 * Gives the app one place to record that the user accepted the policy. It always stores true.
 */
package app.video.common.utils

import android.content.Context
import cm.lib.utils.UtilsPermissions

object PolicyAgreement {
    /**
     * Persists the policy agreement that UtilsPermissions.hasUserAgreePolicy reads.
     */
    fun agree(context: Context) {
        UtilsPermissions.setUserAgreePolicy(true)
    }
}
