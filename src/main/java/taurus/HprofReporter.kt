/*
 * Reports each heap dump of the OOM monitor (ForkHeapDumper) to the STATISTICS artifact as one
 * "hprof_dump" stat event: whether the dump was stripped and succeeded, the fork and dump times and
 * the size of the written file (0 when no file was written). Does nothing while the artifact is absent.
 */
package taurus

import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.statistics.Statistics
import java.io.File

object HprofReporter {
    private const val POINT = "hprof_dump"

    @Volatile
    private var registered = false

    fun report(isStrip: Boolean, success: Boolean, forkTime: Long, dumpTime: Long, path: String?) {
        val statistics = Doraemon.getArtifact("STATISTICS") as? Statistics ?: return
        val dimensions = hashMapOf("strip" to isStrip.toString(), "success" to success.toString())
        val fileSize = if (path != null) File(path).length() else 0L
        val values = hashMapOf(
            "fork_cost" to forkTime.toDouble(),
            "dump_cost" to dumpTime.toDouble(),
            "file_size" to fileSize.toDouble()
        )
        if (!registered) {
            statistics.registerStatEvent(OomErrorStatistic.MODULE_NAME, POINT, dimensions.keys, values.keys)
            registered = true
        }
        statistics.commitStatEvent(OomErrorStatistic.MODULE_NAME, POINT, dimensions, values)
    }
}
