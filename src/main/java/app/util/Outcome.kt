/*
 * Sealed result type with a single case here, the singleton Empty.
 */
package app.util

sealed class Outcome {
    object Empty : Outcome()
}
