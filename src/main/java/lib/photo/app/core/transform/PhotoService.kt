/*
 * A manager bound to one screen before it builds panel factories by mode; a mode it does not serve
 * gives null.
 */
package lib.photo.app.core.transform

import android.app.Activity
import cm.lib.core.`in`.ICMMgr
import lib.photo.app.core.transform.panel.TransformView

/**
 * The editor's pick panels, bound to the screen that shows them. Mode 1 picks a background, mode
 * 16 a picture of a person.
 */
interface PhotoService : ICMMgr {
    fun bind(activity: Activity)

    fun createTransform(mode: Int): TransformView?
}
