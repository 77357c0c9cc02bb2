package com.bramerel.app.bean

import android.graphics.Bitmap
import java.io.Serializable

/**
 * A clipped person: the source photo, the clip file and the clip bitmap (not serialized).
 */
class PortraitInfo(
    var pathOrigin: String,
    var pathClip: String?,
    @Transient var portrait: Bitmap? = null
) : Serializable
