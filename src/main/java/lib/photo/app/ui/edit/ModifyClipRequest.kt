package lib.photo.app.ui.edit

/**
 * Re-clipping a person: the picture it was clipped from, its present clip, and whether it is the
 * person of the picture the screen was opened with.
 */
class ModifyClipRequest(val pathOrigin: String, val pathClip: String?, val fromOrigin: Boolean)
