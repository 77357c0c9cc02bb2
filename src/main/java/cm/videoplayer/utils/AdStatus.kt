/*
 * Lists four ad states: shown, failed to show, loading, failed request.
 */
package cm.videoplayer.utils

enum class AdStatus {
    SHOW_SUCCESS,
    SHOW_FAIL,
    LOADING,
    FAIL_REQUEST
}
