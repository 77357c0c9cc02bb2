package lib.photo.app.ui.edit

import java.io.Serializable

/**
 * A text layer's text and the image file it was drawn into.
 */
class TextResult(val text: String?, val imagePath: String?) : Serializable
