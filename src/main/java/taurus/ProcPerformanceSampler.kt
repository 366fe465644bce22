/*
 * Samples one process's CPU rate, memory, threads, open file descriptors and WebRTC object counts
 * on a periodic executor. start schedules this Runnable with a fixed delay. Each run builds a
 * fresh PerformanceInfo from the helper readers and publishes it through the volatile sample
 * field. getSample returns the latest sample, or null before the first run finishes. Figures that
 * only make sense inside the sampling JVM are gated on isMainProc, and the WebRTC figures also
 * require not being multi-process.
 */
package taurus

import android.os.SystemClock
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.webrtc.mozi.LeakMonitor

class ProcPerformanceSampler(
    private val procPid: Int,
    private val procName: String,
    private val isMultiProcess: Boolean,
    private val isMainProc: Boolean,
    private val samplePeriodMs: Long
) : Runnable {

    /**
     * Volatile because it is written on the executor thread and read by getSample from other
     * threads.
     */
    @Volatile
    private var sample: PerformanceInfo? = null

    /**
     * Holds the previous run's clock and tick total, and is touched only from run; fixed-delay
     * scheduling never overlaps runs.
     */
    private var lastSampleTimeMs: Long? = null
    private var lastCpuTicks: Long? = null
    private var scheduler: ScheduledExecutorService? = null

    fun getSample(): PerformanceInfo? = sample

    fun start(scheduler: ScheduledExecutorService) {
        this.scheduler = scheduler
        // An initial delay of 0 runs the first sample immediately, and samplePeriodMs counts from
        // the end of one run to the start of the next.
        this.scheduler?.scheduleWithFixedDelay(
            this,
            0,
            samplePeriodMs,
            TimeUnit.MILLISECONDS
        )
    }

    fun stop() {
        // Shuts down the whole executor passed to start, so any other tasks on it stop as well.
        this.scheduler?.shutdown()
    }

    override fun run() {
        sample = PerformanceInfo(
            procPid = procPid,
            procName = procName,
            cpuUsage = readCpuUsage(),
            memoryUsage = readMemoryUsage(),
            threadCount = countThreads(),
            fdCount = countFileDescriptors(),
            webrtcUsage = readWebrtcUsage()
        )
    }

    private fun readCpuUsage(): CpuUsage {
        val file = "/proc/$procPid/stat"
        var reader: RandomAccessFile? = null

        var cpuUsage: CpuUsage? = null
        try {
            reader = RandomAccessFile(file, "r")
            val appStatString: String = reader.readLine()
            val ss = appStatString.split(" ").toTypedArray()

            // sum of the CPU time fields of the process and its children
            val ticks = (ss[13].toLong() + ss[14].toLong() + ss[15].toLong() + ss[16].toLong())
            // The first call only records a baseline and returns the default CpuUsage. Later calls
            // divide the tick delta by the elapsed milliseconds and scale to per second, so 50
            // ticks over 1000 ms gives 50.0.
            if (lastSampleTimeMs != null && lastCpuTicks != null) {
                val diff = ticks - lastCpuTicks!!
                val interval = SystemClock.elapsedRealtime() - lastSampleTimeMs!!
                cpuUsage = CpuUsage(diff.toDouble() / interval * 1000)
            }
            lastSampleTimeMs = SystemClock.elapsedRealtime()
            lastCpuTicks = ticks
        } catch (e: Exception) {
            Logger6.error("ProcPerformanceSampler", e)
        } finally {
            reader?.close()
        }

        return cpuUsage ?: CpuUsage()
    }

    private fun countFileDescriptors(): Int {
        val fdPath = File("/proc/$procPid/fd")
        return try {
            // listFiles returns null if the directory can't be read, and both that case and any
            // throwable count as 0.
            fdPath.listFiles()?.size ?: 0
        } catch (ignore: Throwable) {
            0
        }
    }

    private fun readMemoryUsage(): MemoryUsage {
        var usage: MemoryUsage?
        try {
            usage = if (isMainProc) {
                // Element 1 of each heap array is divided by 1024.0 to give the jvmMb and nativeMb
                // values; non-main processes and failures both fall back to an empty MemoryUsage.
                val jvmMb = MemoryInfoUtils.getHeapDalvik()[1] / 1024.0
                val nativeMb = MemoryInfoUtils.getHeapNative()[1] / 1024.0
                MemoryUsage(jvmMb, nativeMb)
            } else {
                null
            }
        } catch (e: Exception) {
            usage = null
            Logger6.error("ProcPerformanceSampler", e)
        }
        return usage ?: MemoryUsage()
    }

    private fun countThreads(): Int? {
        var count: Int? = null
        if (isMainProc) {
            // Counts the live threads of the JVM running this code, so it is taken only in the
            // main process; other processes report null, and the view hides that row.
            count = Thread.getAllStackTraces().size
        }
        return count
    }

    private fun readWebrtcUsage(): WebrtcUsage {
        var usage = WebrtcUsage()
        /* only sampled in the main process when not running multi-process */
        if (!isMultiProcess && isMainProc) {
            usage = WebrtcUsage(
                peerConnectionCount = PcChannelGuard.getInstance().channelCount,
                eglBaseCount = LeakMonitor.getLiveCount("EglBase", null),
                eglBaseGroupInfo = SampleLevelHolder.getSamples(),
                hwEncoderCount = LeakMonitor.getLiveCount("VideoCodec", "HardwareVideoEncoder"),
                hwDecoderCount = LeakMonitor.getLiveCount("VideoCodec", "HardwareVideoDecoder")
            )
        }
        return usage
    }
}
