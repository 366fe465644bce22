/*
 * An immutable layout choice: the display mode, an optional grid count and the members shown.
 */
package taurus

data class LiveLayoutSettings(
        val displayMode: String,
        val gridCount: Int?,
        val users: List<StreamType>
)
