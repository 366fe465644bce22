/*
 * Supplies a current timestamp and turns timestamps into display strings.
 */
package taurus

interface TimeProvider {
    fun getTimestamp(): Long
    fun formatTimestamp(timestamp: Long): String
}
