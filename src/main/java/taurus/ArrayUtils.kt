/*
 * Small helpers for building entries: singleEntry pairs one key with one value, ready for
 * ListUtils2.toMap.
 */
package taurus

object ArrayUtils {

    fun <K, V> singleEntry(key: K, value: V): Pair<K, V> = Pair(key, value)
}
