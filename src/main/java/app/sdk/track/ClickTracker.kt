/*
 * Sends each home entry click as a fixed key under module click, while trackClick sends any key
 * given.
 */
package app.sdk.track

import app.report.BaseReporter

/**
 * Clicks on the home entries.
 */
object ClickTracker : BaseReporter() {
    override fun getModuleName(): String = "click"

    fun trackClick(key: String) = report(key)

    fun comicClick() = report("comic")

    fun cutoutClick() = report("cutout_entry")

    fun puzzleClick() = report("puzzle_entry")

    fun materialClick() = report("material")

    fun editClick() = report("edit_entry")

    fun groupPhotoClick() = report("group_photo")

    fun bokehClick() = report("bokeh")
}
