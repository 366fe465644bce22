/*
 * Declares a single read-only integer that implementers supply.
 */
package taurus

interface IntProvider {
    val value: Int
}
