/*
 * Visibility shortcuts for views. Hiding uses GONE, so a hidden view takes no layout space.
 */
package app.util

import android.view.View

fun View.setVisible(value: Boolean) {
    visibility = if (value) View.VISIBLE else View.GONE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}
