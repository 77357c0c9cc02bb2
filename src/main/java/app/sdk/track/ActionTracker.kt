/*
 * Reports each key unchanged under module action.
 */
package app.sdk.track

import app.report.BaseReporter

object ActionTracker : BaseReporter() {
    override fun getModuleName(): String = "action"

    fun trackAction(key: String) = report(key)
}
