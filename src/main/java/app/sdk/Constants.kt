/*
 * Holds the FileProvider authority and a puzzle ImageEngine that forwards each photo to
 * ImageLoader.
 */
package app.sdk

import app.puzzle.kit.settings.ImageEngine
import app.sdk.core.util.ImageLoader

object Constants {
    /**
     * Must equal the FileProvider authority in the manifest.
     */
    const val fileAuthority = "com.cm.video.fileprovider"

    val puzzleEngine = ImageEngine { imageView, path -> ImageLoader.load(imageView, path) }
}
