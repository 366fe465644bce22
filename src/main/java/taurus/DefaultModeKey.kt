/*
 * Holds a single private default mode name, unreachable from outside.
 */
package taurus

object DefaultModeKey {
    private const val defaultMode = "default"
}
