/*
 * Asks the ActivityManager for this app's tasks and checks whether MainActivity is the root
 * activity of any of them.
 */
package app.video.common.utils

import android.app.ActivityManager
import android.content.Context
import app.video.VideoFactory
import com.cm.video.main.MainActivity

object IntentUtils {
    /**
     * True when a task of this app already holds MainActivity.
     */
    fun isMainTask(): Boolean {
        val app = VideoFactory.getApplication()
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Activities are matched by class name. A task whose baseActivity is null does not match.
        return manager.appTasks.any { it.taskInfo.baseActivity?.className == MainActivity::class.java.name }
    }
}
