package cm.videoplayer.bean

/**
 * The data of a list answer: one page of videos and the number of videos the server has.
 */
class HomeDataBean(val list: List<VideoBean>? = null, val total: Int = 0)
