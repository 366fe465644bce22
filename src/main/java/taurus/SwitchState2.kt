/*
 * Reports whether a switch is enabled and whether it is ready.
 */
package taurus

interface SwitchState2 {
    fun isEnabled(): Boolean
    fun isReady(): Boolean
}
