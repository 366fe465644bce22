/*
 * Three ascending bounds; a rate below critical, low or moderate selects that level.
 */
package taurus

data class MemStatusThreshold2(
    val critical: Float,
    val low: Float,
    val moderate: Float
) {
    override fun toString(): String =
        "MemStatusThreshold(critical=$critical, low=$low, moderate=$moderate)"
}
