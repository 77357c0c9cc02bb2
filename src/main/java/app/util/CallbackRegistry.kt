/*
 * Holds callback lists under string keys, with keys kept in insertion order.
 */
package app.util

object CallbackRegistry {
    val registry: MutableMap<String, MutableList<Callback<*>>> = LinkedHashMap()

    class Callback<R>
}
