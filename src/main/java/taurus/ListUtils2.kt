/*
 * Collection builders of the Kotlin call sites: empty lists and maps, a map of one pair, and a new
 * empty attributes map for a request.
 */
package taurus

object ListUtils2 {

    @JvmStatic
    fun <T> empty(): List<T> = emptyList()

    @JvmStatic
    fun <K, V> emptyMap(): Map<K, V> = kotlin.collections.emptyMap()

    @JvmStatic
    fun <K, V> mapOf(pair: Pair<K, V>): Map<K, V> = kotlin.collections.mapOf(pair)

    @JvmStatic
    fun <K, V> toMap(pair: Pair<K, V>): Map<K, V> = kotlin.collections.mapOf(pair)

    /** A new, empty, writable attributes map. */
    @JvmStatic
    fun attributes(): MutableMap<String, String> = HashMap()
}
