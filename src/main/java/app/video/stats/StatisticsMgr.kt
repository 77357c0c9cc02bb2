/*
 * Manager and observer interface with listener type Any and no methods.
 */
package app.video.stats

import cm.lib.core.`in`.ICMMgr
import cm.lib.core.`in`.ICMObserver

interface StatisticsMgr : ICMMgr, ICMObserver<Any> {

    companion object Holder {

    }

}
