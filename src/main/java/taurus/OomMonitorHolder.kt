/*
 * Holds the one OOM monitor of the process, as its heap dumpers read it: the monitor carries the
 * uploader that the host app sets for heap dump files (ManualHeapDumper hands each stripped dump to
 * it). While no uploader is set, dumps stay in the app's files directory.
 */
package taurus

import com.alibaba.dingtalk.javaoom.monitor.HprofUploader

object OomMonitorHolder {

    private val monitor = Monitor()

    fun get(): Monitor = monitor

    class Monitor {
        @Volatile
        var hprofUploader: HprofUploader? = null
    }
}
