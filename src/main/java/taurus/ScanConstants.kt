/*
 * Holds one compile-time constant, SCAN_TAG, as a shared tag string.
 */
package taurus

object ScanConstants {
    const val SCAN_TAG = "TAURUS_SCAN"
}
