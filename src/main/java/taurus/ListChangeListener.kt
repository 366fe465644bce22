/*
 * A callback for a list change, given the changed range and the lists before and after.
 */
package taurus

interface ListChangeListener<T> {
    fun onListChanged(changeRange: ChangeRange, oldList: List<T?>, newList: List<T?>)
}
