/*
 * Declares a listener interface that has no members.
 */
package taurus

interface PerformanceListener {
}
