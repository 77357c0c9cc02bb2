/*
 * Counts a streak of quick taps in two fields and switches logging on through UtilsLogic.
 */
package app.utils

import android.view.View
import cm.logic.utils.UtilsLogic

/**
 * Five taps within two seconds of each other turn local logging on.
 */
class LogSwitch {
    private var count = 0
    private var lastTap = 0L

    fun onClick(view: View) {
        val now = System.currentTimeMillis()
        // Example: taps at 0, 1500 and 3600 ms give counts 1, 2 and 1, because the last gap is
        // 2000 ms or more.
        count = if (now - lastTap < 2000) count + 1 else 1
        lastTap = now
        if (count >= 5) {
            // The count resets, so a new streak needs five more taps.
            count = 0
            UtilsLogic.setIsLocalLogOn(view.context, true)
        }
    }
}
