package app.video.player

interface PlayStateListener {

    fun onVisibilityChanged(isVisible: Boolean)

    /**
     * Has an empty default, so listeners need only implement onVisibilityChanged.
     */
    fun onPlayStateChanged(isPlaying: Boolean) {

    }

}
