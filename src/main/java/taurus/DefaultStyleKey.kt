/*
 * Holds a single private default style name, unreachable from outside.
 */
package taurus

object DefaultStyleKey {
    private const val defaultType = "default"
}
