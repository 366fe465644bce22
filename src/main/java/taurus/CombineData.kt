/*
 * Pairs a data value with a flag and exposes each as a property and through a second getter. Equality needs
 * the same runtime class and equal data and flag, and hashCode combines both with a 31 multiplier,
 * counting null as 0.
 */
package taurus

/**
 * 数据与标志组成的二元组持有者。
 */
data class CombineData<T, K>(val data: T, val flag: K) {

    /** 返回数据。 */
    fun getDataValue(): T = data

    /** 返回标志。 */
    fun getFlagValue(): K = flag

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CombineData<*, *>

        if (data != other.data) return false
        if (flag != other.flag) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data?.hashCode() ?: 0
        result = 31 * result + (flag?.hashCode() ?: 0)
        return result
    }
}
