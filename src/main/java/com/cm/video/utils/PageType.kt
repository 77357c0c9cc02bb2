/*
 * Page kinds news, video and unknown, each holding a name string.
 */
package com.cm.video.utils

enum class PageType(var pageName: String) {
    NEWS("news"),
    VIDEO("video"),
    UNKNOWN("unknown");
}
