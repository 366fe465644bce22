/*
 * Writes an hprof heap dump by forking the process. Native code suspends the app and forks, the
 * child calls Debug.dumpHprofData and exits, and the parent resumes and waits for the child. The
 * superclass constructor loads the native library before this object's init block runs. Start and
 * end local broadcasts bracket the dump, and HprofReporter receives the result and timings along
 * with isStrip as callers set it.
 */
package com.alibaba.dingtalk.javaoom.hprof

import android.content.Intent
import android.os.Debug
import android.os.SystemClock

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.doraemon.Doraemon

import taurus.HprofReporter
import taurus.OomVersionSupport
import taurus.TaurusLogger

/**
 * 通过fork出子进程进行dump，然后父进程等待
 */
object ForkHeapDumper : AbsHeapDumper() {
    private const val TAG = "ForkHeapDumper"

    var isStrip = false

    private external fun init()

    private external fun suspendAndFork(): Int

    private external fun exitProcess()

    private external fun resumeAndWait(pid: Int): Boolean

    /**
     * Runs after AbsHeapDumper's init, so mSoLoaded already shows whether the library loaded;
     * native init is skipped otherwise.
     */
    init {
        if (mSoLoaded) {
            init()
        }
    }

    override fun dump(path: String): Boolean {
        TaurusLogger.log(TAG, "dump $path")
        if (!mSoLoaded) {
            TaurusLogger.log(TAG, "dump failed caused by so not loaded!")
            return false
        }
        if (!OomVersionSupport.isSupported()) {
            TaurusLogger.log(TAG, "dump failed caused by version not supported!")
            return false
        }
        var dumpRes = false
        val startTime = SystemClock.elapsedRealtime()
        try {
            TaurusLogger.log(TAG, "before suspend and fork.")

            val intent = Intent("oom_monitor_dump_heap_start")
            LocalBroadcastManager.getInstance(Doraemon.getContext()).sendBroadcast(intent)

            val pid = suspendAndFork()
            // suspendAndFork returns 0 in the child and the child's pid in the parent. A negative
            // value takes neither branch, so no end broadcast or report is sent and the result
            // stays false.
            if (pid == 0) {
                // Child process
                try {
                    Debug.dumpHprofData(path)
                } finally {
                    exitProcess()
                }
            } else if (pid > 0) {
                // Parent process
                val forkTime = SystemClock.elapsedRealtime() - startTime
                dumpRes = resumeAndWait(pid)
                // Measured from startTime, so it includes the fork time: a 40 ms fork followed by
                // a 1500 ms wait reports about 1540 ms.
                val dumpTime = SystemClock.elapsedRealtime() - startTime

                val intent2 = Intent("oom_monitor_dump_heap_end")
                LocalBroadcastManager.getInstance(Doraemon.getContext()).sendBroadcast(intent2)
                TaurusLogger.log(
                    TAG,
                    "fork success and resume to wait pid=" + pid +
                            ", fork cost=" + forkTime +
                            ", dump cost=" + dumpTime
                )
                HprofReporter.report(isStrip, dumpRes, forkTime, dumpTime, path)
            }
        } catch (t: Throwable) {
            TaurusLogger.log(TAG, "dump failed caused by $t")
            HprofReporter.report(isStrip, false, 0, 0, null)
        }
        return dumpRes
    }
}
