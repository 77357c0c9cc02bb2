/*
 * Ad outcomes: loading, shown, show failed, or request failed.
 */
package com.cm.video.utils

enum class AdStatus {
    SHOW_SUCCESS,
    SHOW_FAIL,
    LOADING,
    FAIL_REQUEST;
}
