/*
 * Implements StatisticsMgr solely by inheriting CMObserver, adding no members.
 */
package app.video.stats

import cm.lib.core.im.CMObserver

class StatisticsMgrImpl : CMObserver<Any>(), StatisticsMgr {


}
