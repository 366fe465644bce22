/*
 * Null-safe list helpers for the conference and contact code, callable from Java with Function1
 * predicates: building, copying, searching, filtering and sorting lists.
 */
package taurus

object CollectionUtils6 {
    @JvmStatic
    fun <T> toList(vararg items: T): List<T> = items.toList()

    @JvmStatic
    fun <T> toList(items: Iterable<T>?): List<T> = items?.toList() ?: ArrayList()

    @JvmStatic
    fun <T> emptyList(): List<T> = ArrayList()

    @JvmStatic
    fun <T> listOf(vararg items: T): List<T> = items.toList()

    @JvmStatic
    fun <T> toMutableList(items: Iterable<T>?): MutableList<T> = items?.toMutableList() ?: ArrayList()

    @JvmStatic
    fun <T> toArrayList(items: Collection<T>?): ArrayList<T> = if (items == null) ArrayList() else ArrayList(items)

    @JvmStatic
    fun <T> newArrayList(items: Collection<T>?): ArrayList<T> = toArrayList(items)

    @JvmStatic
    fun <T> newArrayList(items: Array<T>?): ArrayList<T> = if (items == null) ArrayList() else arrayListOf(*items)

    @JvmStatic
    fun <T> filter(items: Iterable<T>?, predicate: (T) -> Boolean): List<T> = items?.filter(predicate) ?: ArrayList()

    @JvmStatic
    fun <T> any(items: Iterable<T>?, predicate: (T) -> Boolean): Boolean = items?.any(predicate) ?: false

    @JvmStatic
    fun <T> indexOfFirst(items: List<T>?, predicate: (T) -> Boolean): Int = items?.indexOfFirst(predicate) ?: -1

    @JvmStatic
    fun <T> listIndexOf(items: List<T>?, item: T): Int = items?.indexOf(item) ?: -1

    @JvmStatic
    fun <T> getOrNull(items: List<T>?, index: Int): T? = items?.getOrNull(index)

    @JvmStatic
    fun <T> getItem(items: List<T>?, index: Int): T? = getOrNull(items, index)

    @JvmStatic
    fun <T> firstOrNull(items: List<T>?): T? = items?.firstOrNull()

    @JvmStatic
    fun <T> firstOrNull(items: Array<T>?): T? = items?.firstOrNull()

    @JvmStatic
    fun <T> first(items: List<T>): T = items.first()

    @JvmStatic
    fun <T> containsItem(items: Collection<T>?, item: T): Boolean = items?.contains(item) ?: false

    @JvmStatic
    fun <T> containsItem(items: Array<T>?, item: T): Boolean = items?.contains(item) ?: false

    @JvmStatic
    fun <T> subList(items: List<T>, range: IntRange): List<T> = items.slice(range)

    @JvmStatic
    fun <T, R : Comparable<R>> sortBy(items: MutableList<T>?, selector: (T) -> R?) {
        items?.sortBy(selector)
    }

    @JvmStatic
    fun <T> reversed(items: Iterable<T>): List<T> = items.reversed()

    @JvmStatic
    fun <T> plus(first: Collection<T>?, second: Iterable<T>?): List<T> =
        (first ?: ArrayList()) + (second ?: ArrayList())
}
