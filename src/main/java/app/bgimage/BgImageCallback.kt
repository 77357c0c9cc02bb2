/*
 * Listener for background image loading; every method has an empty default, so implementers
 * override only the events they need.
 */
package app.bgimage

interface BgImageCallback {
    fun onEnabledChanged(enable: Boolean) {}

    /** 尺寸变化 */
    fun onSizeChanged(width: Int, height: Int) {}

    /** 结束回调 */
    fun onDone() {}

    /** 下载进度 0~100 */
    fun onProgress(progress: Double) {}

    /** 下载结束后的本地路径；无响应体时为 null */
    fun onResult(path: String?) {}
}
