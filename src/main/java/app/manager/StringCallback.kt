/*
 * Single-method callback taking a nullable string, usable as a lambda.
 */
package app.manager

fun interface StringCallback {
    fun onResult(result: String?)
}
