/*
 * Five kinds of main tab, with ordinals from 0 (photo) to 4 (learning).
 */
package com.cm.video.view

/**
 * The main screen's tab kinds; the constant names are what the tab click reports.
 */
enum class TabType {
    photo, mvideo, callshow, my, learning
}
