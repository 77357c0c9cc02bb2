/*
 * Hands out a new, empty Android Bundle on every call.
 */
package app.sdk

import android.os.Bundle

object BundleFactory {
    fun createBundle(): Bundle = Bundle()
}
