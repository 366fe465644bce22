/*
 * Supplies a value of type T on demand; the interface is covariant in T.
 */
package taurus

interface Provider2<out T> {
    fun get(): T
}
