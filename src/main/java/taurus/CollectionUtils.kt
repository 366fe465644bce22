/*
 * Null-safe list helpers for the app's Java and Kotlin code: emptiness checks, first elements,
 * small lists built from items, copies and in-place sorting.
 */
package taurus

object CollectionUtils {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    @JvmStatic
    fun isEmpty(map: Map<*, *>?): Boolean = map == null || map.isEmpty()

    @JvmStatic
    fun isEmpty(array: Array<*>?): Boolean = array == null || array.isEmpty()

    @JvmStatic
    fun <T> firstOrNull(list: List<T>?): T? = list?.firstOrNull()

    @JvmStatic
    fun <T> firstOrNull(array: Array<T>?): T? = array?.firstOrNull()

    @JvmStatic
    fun <T> first(list: List<T>?): T? = list?.firstOrNull()

    /** A new one-element list. */
    @JvmStatic
    fun <T> toList(item: T): List<T> = arrayListOf(item)

    @JvmStatic
    fun <T> emptyList(): List<T> = ArrayList()

    @JvmStatic
    fun <T> listOf(vararg items: T): List<T> = items.toList()

    @JvmStatic
    fun <T> toMutableList(collection: Collection<T>?): MutableList<T> = collection?.toMutableList() ?: ArrayList()

    /** Sorts the list in place. */
    @JvmStatic
    fun <T> sort(list: List<T>?, comparator: Comparator<in T>) {
        if (list != null && list.size > 1) {
            java.util.Collections.sort(list as MutableList<T>, comparator)
        }
    }

    @JvmStatic
    fun <T> extensionList(vararg items: T): List<T> = items.toList()

    @JvmStatic
    fun pointList(vararg names: String): List<String> = names.toList()
}
