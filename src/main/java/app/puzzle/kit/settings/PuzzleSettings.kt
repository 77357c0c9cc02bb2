/*
 * A global slot for the image loader the puzzle screens use; null until assigned.
 */
package app.puzzle.kit.settings

import android.widget.ImageView

fun interface ImageEngine {
    fun loadPhoto(imageView: ImageView, path: String)
}

/**
 * The engine the puzzle screen shows its photos with.
 */
object PuzzleSettings {
    var engine: ImageEngine? = null
}
