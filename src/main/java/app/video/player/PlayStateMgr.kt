/*
 * Manager for submitting suggestion text with contact, observed through PlayStateListener.
 */
package app.video.player

import cm.lib.core.`in`.ICMMgr
import cm.lib.core.`in`.ICMObserver

interface PlayStateMgr : ICMMgr, ICMObserver<PlayStateListener> {

    fun submitSuggest(text: String, contact: String)
}
