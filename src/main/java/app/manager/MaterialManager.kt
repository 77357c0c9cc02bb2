package app.manager

import android.content.Context
import cm.lib.core.`in`.ICMMgr
import cm.lib.core.`in`.ICMObserver

/**
 * Observers registered through ICMObserver here are StringCallback instances.
 */
interface MaterialManager : ICMMgr, ICMObserver<StringCallback> {

    fun init(name: String?, context: Context)

    fun setMaterialState(materialType: Int, id: Long?, state: Boolean)

    fun hasMaterial(materialType: Int, id: Long?): Boolean

}
