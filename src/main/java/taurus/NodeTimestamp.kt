/*
 * Wraps a subscribed stream with a bit-flag set and a timestamp that defaults to the current
 * server time. Flags are merged with OR and can be tested or removed one bit pattern at a time.
 * compareTo orders newer timestamps first, so sorting a list puts the latest node at index 0.
 */
package taurus

/**
 * 节点时间信息以及对应的标志
 */
class NodeTimestamp(
    val memberNode: SubscribedStream,
    private var flags: Int = 0,
    private var timestamp: Long = ServerTime.getServerTimeMillis()
) : Comparable<NodeTimestamp> {

    fun setTimestamp(value: Long) {
        timestamp = value
    }

    /**
     * Passing null resets the timestamp to the current server time.
     */
    fun setTimestamp(value: Long? = null) {
        if (null != value) {
            timestamp = value
        } else {
            timestamp = ServerTime.getServerTimeMillis()
        }
    }

    fun getTimestamp(): Long = timestamp

    fun setFlags(value: Int) {
        flags = value
    }

    fun getFlags(): Int = flags

    fun addFlags(value: Int) {
        flags = flags or value
    }

    fun removeFlags(value: Int) {
        if (hasFlag(value)) {
            // hasFlag is true if any bit of value is set, and masking with its inverse then clears
            // every bit of value; e.g. flags 0x1100 with removeFlags(0x100) gives 0x1000.
            flags = flags and value.inv()
        }
    }

    private fun hasFlag(value: Int): Boolean {
        return (value and flags) > 0
    }

    /**
     * True when any flag bit is set; setFlags(0) clears them all.
     */
    fun hasFlags(): Boolean {
        return flags > 0
    }

    override fun compareTo(other: NodeTimestamp): Int {
        // Example: timestamps 200 and 100 compare as -1, so 200 sorts ahead.
        return if (timestamp > other.timestamp) {
            -1
        } else if (timestamp == other.timestamp) {
            0
        } else {
            1
        }
    }

    companion object {
        const val FLAG_MUTED = 0x100
        const val FLAG_PINNED = 0x1000
        const val FLAG_HIDDEN = 0x10
        const val FLAG_DIRTY = 0x1
    }
}
