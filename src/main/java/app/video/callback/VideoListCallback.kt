package app.video.callback

import cm.videoplayer.bean.VideoBean
import cm.videoplayer.core.callvideo.VideoType

// 用于处理视频列表加载完成的回调接口
interface VideoListCallback {
    // 当视频加载成功或失败时会调用
    // success: 加载是否成功
    // videos: 加载的视频列表
    // videoType: 视频类型
    // isRefresh: 是否是刷新操作
    // source: 数据来源
    fun onVideosLoaded(
        success: Boolean,
        videos: List<VideoBean>,
        videoType: VideoType,
        isRefresh: Boolean,
        source: String
    )

    // 收藏状态改变时调用
    // isCollect: 收藏状态，1 为已收藏
    // updateView: 是否更新页面上的显示
    fun onCollectChanged(id: String, isCollect: Int, updateView: Boolean)
}
