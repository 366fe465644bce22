/*
 * Holds the UI kit module's name string.
 */
package taurus

object UiKitInfo {
    const val MODULE_NAME = "taurusUiKit"
}
