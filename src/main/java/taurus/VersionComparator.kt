/*
 * Orders two dotted version strings and returns one of the constants below. Only a null argument
 * yields INVALID, because split always returns at least one segment, so the loop runs at least
 * once.
 */
package taurus

object VersionComparator {

    const val GREATER = 1
    const val LESS = -1
    const val EQUAL = 0
    const val INVALID = -2

    /**
     * Compares dot-separated versions segment by segment; missing segments count as "0".
     * Numeric segments compare by value, others by length and then lexicographically.
     */
    @JvmStatic
    fun compareVersions(versionA: String?, versionB: String?): Int {
        if (versionA == null || versionB == null) {
            return INVALID
        }
        val segments1 = versionA.split(".")
        val segments2 = versionB.split(".")
        val count1 = segments1.size
        val count2 = segments2.size
        var result = INVALID
        var index = 0
        while (index < count1 || index < count2) {
            // Example: "1.2" vs "1.2.0" pads the left side's third segment to "0" and compares "0"
            // with "0", giving EQUAL.
            val part1 = if (index < count1) segments1[index] as String else "0"
            val part2 = if (index < count2) segments2[index] as String else "0"
            result = when {
                LongParser.isDigits(part1) && LongParser.isDigits(part2) ->
                    part1.toBigInteger().compareTo(part2.toBigInteger())
                // On this path a shorter segment is less than a longer one, regardless of its
                // characters.
                part1.length != part2.length -> if (part1.length <= part2.length) -1 else 1
                part1.compareTo(part2) != 0 -> if (part1.compareTo(part2) > 0) 1 else -1
                else -> EQUAL
            }
            if (result != EQUAL) {
                // The first differing segment decides the result; later segments are never
                // examined.
                break
            }
            index++
        }
        return result
    }
}
