/*
 * Reports photo events under module photo, each key sent as given or with a start_, source_ or
 * make_start_ prefix.
 */
package app.sdk.core.track

import app.report.BaseReporter

/**
 * Photo-side events; source() is the last source tracked.
 */
object EventTracker : BaseReporter() {
    /**
     * main until trackSource runs; it lives only in memory, so each process starts from main.
     */
    private var source = "main"

    override fun getModuleName(): String = "photo"

    fun track(key: String) = report(key)

    fun trackEvent(key: String) = report(key)

    fun trackStart(key: String) = report("start_$key")

    fun trackSource(source: String) {
        this.source = source
        report("source_$source")
    }

    fun source(): String = source

    fun trackShow() = report("show")

    fun makeStart(key: String) = report("make_start_$key")
}
