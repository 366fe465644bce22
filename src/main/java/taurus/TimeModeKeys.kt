/*
 * Private time mode names, default and halfDay, unreachable from outside.
 */
package taurus

object TimeModeKeys {
    private const val defaultMode = "default"
    private const val halfDayMode = "halfDay"
}
