/*
 * Declares a manager that downloads pictures for sharing, records liked state per material type
 * and id, and takes StringCallback observers.
 */
package app.manager

import android.content.Context
import cm.lib.core.`in`.ICMMgr
import cm.lib.core.`in`.ICMObserver

interface MaterialManager : ICMMgr, ICMObserver<StringCallback> {

    fun downloadForShare(picUrl: String?, context: Context)

    fun setLiked(materialType: Int, id: Long?, liked: Boolean)

    fun isLiked(materialType: Int, id: Long?): Boolean

}
