/*
 * The base of lockable materials. Subclasses override showBadge, which is false here.
 */
package com.bramerel.app.bean

import java.io.Serializable

open class MaterialItem : Serializable {
    /**
     * True when the material is locked and shows the lock badge.
     */
    open fun showBadge(): Boolean = false
}
