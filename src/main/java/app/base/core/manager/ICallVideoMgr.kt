/*
 * A contract only: callers ask for a page by VideoType, refresh flag and tag, or mark an id
 * collected with an Int flag, and VideoListCallback observers hear back.
 */
package app.base.core.manager

import app.video.callback.VideoListCallback
import cm.lib.core.`in`.ICMMgr
import cm.lib.core.`in`.ICMObserver
import cm.videoplayer.core.callvideo.VideoType

/**
 * Loads video list pages and stores the collect flags; listeners hear of both.
 */
interface ICallVideoMgr : ICMMgr, ICMObserver<VideoListCallback> {

    fun requestVideoList(type: VideoType, isRefresh: Boolean, tag: String)

    fun setCollect(id: String, isCollect: Int)
}
