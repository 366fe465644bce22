/*
 * Bundles one process sample: pid, name, CPU, memory, thread count (nullable), file-descriptor
 * count and WebRTC usage.
 */
package taurus

data class PerformanceInfo(
    val procPid: Int,
    val procName: String,
    val cpuUsage: CpuUsage = CpuUsage(),
    val memoryUsage: MemoryUsage = MemoryUsage(),
    val threadCount: Int?,
    val fdCount: Int,
    val webrtcUsage: WebrtcUsage = WebrtcUsage()
)
