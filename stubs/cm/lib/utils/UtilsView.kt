// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.utils

import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.View

/**
 * Starts the activity routed under path, e.g. "/app/SettingActivity": the declared activity of
 * this app whose class is named like the last path segment.
 */
fun navigationActivity(path: String) {
    val app = cm.lib.CMLibFactory.getApplication()
    val name = path.substringAfterLast('/')
    val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities
    val target = activities?.firstOrNull { it.name.substringAfterLast('.') == name } ?: return
    app.startActivity(Intent().setClassName(app, target.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** A click listener that ignores a click coming within 500 ms of the last one it let through. */
fun View.setDoubleCheckOnClickListener(block: (View) -> Unit) {
    var last = -1L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last < 0 || now - last >= 500) {
            last = now
            block(it)
        }
    }
}
