/*
 * Applies an on or off state and reports completion to an optional callback.
 */
package taurus

interface ToggleApplier {
    fun applyToggle(enabled: Boolean, callback: Callback3<Void>?)
}
