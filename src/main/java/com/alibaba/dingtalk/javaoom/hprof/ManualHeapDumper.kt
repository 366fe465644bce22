/*
 * Produces a heap dump file on demand through any AbsHeapDumper. dump creates a dated file from
 * HprofFileFactory and has the dumper write to its path. It then logs timing, file size and JVM
 * memory figures and returns the file, or null when throttled or when anything throws.
 * forkStripDumpAsync runs this on the OOM monitor's dump thread with a ForkStripHeapDumper and
 * passes the file to the registered hprof uploader as a stripped dump.
 */
package com.alibaba.dingtalk.javaoom.hprof

import com.alibaba.dingtalk.javaoom.monitor.HprofUploader

import java.io.File
import java.util.Date

import taurus.HprofFileFactory
import taurus.MemUnit
import taurus.OomMonitorHolder
import taurus.OomMonitorThreads
import taurus.TaurusLogger

object ManualHeapDumper {

    private const val TAG = "ManualHeapDumper"
    private const val MIN_DUMP_INTERNAL = (30 * 1000).toLong()
    private var mLastDumpTime = 0L

    internal fun dump(dumper: AbsHeapDumper): File? {
        try {
            TaurusLogger.logInternal(TAG, "dump hprof start")
            // Returns null without dumping when fewer than 30 000 ms have passed since the time
            // held in mLastDumpTime.
            if (System.currentTimeMillis() - mLastDumpTime < MIN_DUMP_INTERNAL) {
                TaurusLogger.logInternal(TAG, "dump hprof too frequent")
                return null
            }
            val originFile: File = HprofFileFactory.createFile(Date())
            val startTime = System.currentTimeMillis()
            originFile.createNewFile()
            dumper.dump(originFile.absolutePath)
            val endTime = System.currentTimeMillis()
            mLastDumpTime = endTime
            TaurusLogger.logInternal(
                TAG,
                "dump hprof complete, " +
                        "dumpTime:" + (endTime - startTime) +
                        " fileName:" + originFile.name +
                        " origin fileSize:" + MemUnit.ByteUnit.toMb(originFile.length()) +
                        " JVM max memory:" + MemUnit.ByteUnit.toMb(Runtime.getRuntime().maxMemory()) +
                        " JVM  free memory:" + MemUnit.ByteUnit.toMb(Runtime.getRuntime().freeMemory()) +
                        " JVM total memory:" + MemUnit.ByteUnit.toMb(Runtime.getRuntime().totalMemory())
            )
            return originFile
        } catch (t: Throwable) {
            TaurusLogger.logInternal(TAG, "dumpStripHprof failed: " + t.message)
        }
        return null
    }

    fun forkStripDumpAsync() {
        OomMonitorThreads.dumpThread().start(Runnable {
            TaurusLogger.logInternal(TAG, "forkStripDumpAsync")
            val stripFile = dump(ForkStripHeapDumper())
            if (stripFile != null) {
                // The upload is skipped when dump returned null or when no hprofUploader is set.
                OomMonitorHolder.get().hprofUploader?.upload(stripFile, HprofUploader.HprofType.STRIPPED)
            }
        })
    }
}
