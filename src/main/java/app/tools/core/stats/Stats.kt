// Stand-in hooks of the statistics tools: the app starts them, and they record nothing.
package app.tools.core.stats

object ToolInit {
    fun init() {}
}

object StatsTracker {
    fun start() {}
}

/**
 * A different object from app.sdk.core.track.EventTracker despite the name; imports choose by
 * package.
 */
object EventTracker {
    fun track(event: String) {}
}
