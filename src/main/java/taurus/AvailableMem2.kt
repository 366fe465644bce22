/*
 * Holds a memory snapshot: the total in kilobytes, the available kilobytes and a rate.
 */
package taurus

data class AvailableMem2(
    val maxKb: Long,
    val availKb: Long,
    val availRate: Float
) {
    override fun toString(): String =
        "AvailableMem(maxKb=$maxKb, availKb=$availKb, availRate=$availRate)"
}
