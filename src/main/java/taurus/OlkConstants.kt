/*
 * Holds the log tag used by OlkManagerDelegate's logging.
 */
package taurus

internal object OlkConstants {
    const val TAG = "OlkManagerDelegate"
}
