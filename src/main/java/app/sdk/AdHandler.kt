/*
 * Declares a two-call contract for requesting an ad and releasing it.
 */
package app.sdk

interface AdHandler {
    fun requestAd()
    fun release()
}
