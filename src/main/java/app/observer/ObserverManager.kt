/*
 * Combines ICMMgr with ICMObserver, using Any as the observer type.
 */
package app.observer

import cm.lib.core.`in`.ICMMgr
import cm.lib.core.`in`.ICMObserver

interface ObserverManager : ICMMgr, ICMObserver<Any> {
}
