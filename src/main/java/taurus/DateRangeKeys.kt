/*
 * Private start and end key names for a date range, unreachable from outside.
 */
package taurus

object DateRangeKeys {
    private const val startKey = "start"
    private const val endKey = "end"
}
