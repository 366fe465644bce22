/*
 * Converts a memory amount in one unit into kilobytes, megabytes or bytes, using 1024 as the step
 * between units. Each object fixes the source unit, and the Int and Long overloads give the same
 * Float result.
 */
package taurus

sealed class MemUnit {
    abstract fun toKb(value: Int): Float
    abstract fun toKb(value: Long): Float
    abstract fun toMb(value: Int): Float
    abstract fun toMb(value: Long): Float
    abstract fun toBytes(value: Int): Float
    abstract fun toBytes(value: Long): Float

    object ByteUnit : MemUnit() {
        /**
         * Dividing by a Float literal makes this floating-point division, so 1536 bytes gives 1.5
         * rather than a truncated 1.
         */
        override fun toKb(value: Int): Float = value / 1024f
        override fun toKb(value: Long): Float = value / 1024f
        override fun toMb(value: Int): Float = value / 1024f / 1024f
        override fun toMb(value: Long): Float = value / 1024f / 1024f
        override fun toBytes(value: Int): Float = value.toFloat()
        override fun toBytes(value: Long): Float = value.toFloat()
    }

    object KbUnit : MemUnit() {
        override fun toKb(value: Int): Float = value.toFloat()
        override fun toKb(value: Long): Float = value.toFloat()
        override fun toMb(value: Int): Float = value / 1024f
        override fun toMb(value: Long): Float = value / 1024f
        /**
         * The multiplication happens in Float, so large inputs cannot overflow as integers, though
         * values above 2^24 lose exact precision; for example 3 KB gives 3072.0 bytes.
         */
        override fun toBytes(value: Int): Float = value * 1024f
        override fun toBytes(value: Long): Float = value * 1024f
    }

    object MbUnit : MemUnit() {
        override fun toKb(value: Int): Float = value * 1024f
        override fun toKb(value: Long): Float = value * 1024f
        override fun toMb(value: Int): Float = value.toFloat()
        override fun toMb(value: Long): Float = value.toFloat()
        override fun toBytes(value: Int): Float = value * 1024f * 1024f
        override fun toBytes(value: Long): Float = value * 1024f * 1024f
    }
}
