/*
 * The memory snapshot of MemInfoSource under the names the first memory monitor and the RAM-level
 * check use (update, lastUpdateTime, physicInfo, memoryInfo).
 */
package taurus

object MemorySource {

    @JvmStatic
    fun update() = MemInfoSource.refresh()

    @JvmStatic
    fun refresh() = MemInfoSource.refresh()

    @JvmStatic
    fun lastUpdateTime(): Long = MemInfoSource.lastRefreshMs()

    @JvmStatic
    fun javaHeapInfo(): MemInfoSource.HeapInfo = MemInfoSource.javaHeapInfo()

    @JvmStatic
    fun physicInfo(): MemInfoSource.PhysicInfo = MemInfoSource.physicMemInfo()

    @JvmStatic
    fun memoryInfo(): MemInfoSource.PhysicInfo = MemInfoSource.physicMemInfo()
}
