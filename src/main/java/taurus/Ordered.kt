/*
 * Something kept in a sequence with others of its kind: a lower order comes first.
 */
package taurus

interface Ordered {
    val order: Int
}
