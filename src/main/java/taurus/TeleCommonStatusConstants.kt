/*
 * Holds the log tag used by the status name plugin's logging calls.
 */
package taurus

object TeleCommonStatusConstants {
    const val TAG = "TeleCommonStatusNamePlugin"
}
