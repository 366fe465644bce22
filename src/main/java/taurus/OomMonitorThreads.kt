/*
 * Supplies two worker threads for out-of-memory monitoring. Each is taken from
 * getArtifact("THREAD") and placed in its own named group that allows one concurrent task at
 * immediate priority, so dump work and async work each run one task at a time.
 */
package taurus

import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.Priority
import com.alibaba.doraemon.threadpool.Thread

object OomMonitorThreads {

    /**
     * dump线程
     */
    fun dumpThread(): Thread =
        (Doraemon.getArtifact("THREAD") as Thread)
            .apply {
                addThread2Group("oom-monitor-dump")
                setGroupConcurrents(1)
                setPriority(Priority.IMMEDIATE)
            }

    /**
     * 异步线程
     */
    fun asyncThread(): Thread =
        (Doraemon.getArtifact("THREAD") as Thread)
            .apply {
                addThread2Group("oom-monitor-async")
                setGroupConcurrents(1)
                setPriority(Priority.IMMEDIATE)
            }

}
