/*
 * Converts each element in order and drops null results. A null list gives a new empty mutable
 * list.
 */
package taurus

fun <S, T> mapNotNull(sources: List<S>?, converter: (S) -> T?): List<T> {
    val ret: MutableList<T> = mutableListOf()
    if (sources == null) {
        return ret
    }
    sources.forEach {
        val item = converter.invoke(it)
        if (item != null) {
            ret += item
        }
    }
    return ret
}
