/*
 * Marks one highlighted span by its start position and length.
 */
package taurus

data class SearchHighlightRange(
    val start: Long,
    val length: Long
) {
    override fun toString(): String {
        return "IMSearchHighlightRange(start=$start, length=$length)"
    }
}
