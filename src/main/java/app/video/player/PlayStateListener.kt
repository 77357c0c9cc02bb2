package app.video.player

interface PlayStateListener {

    fun onSubmitSuggestResult(success: Boolean)

    /**
     * Has an empty default, so listeners need only implement onSubmitSuggestResult.
     */
    fun onLogoutResult(success: Boolean) {

    }

}
