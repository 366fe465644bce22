/*
 * Counts active conference sessions and samples process performance while at least one session is
 * active. The first start turns on the plugin and sample flags, looks up the MCS process by name,
 * and creates a two-thread scheduler. It then starts a sampler for the main process and, if the
 * MCS process was found, one for MCS, and finally shows the floating panel. The last stop undoes
 * these steps. The getters return the latest sample, or null while no sampler exists.
 */
package taurus

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.doraemon.Doraemon
import java.util.LinkedHashSet
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object PerformanceMonitor {
    private var scheduler: ScheduledExecutorService? = null

    private const val THREAD_POOL_SIZE = 2
    private const val SAMPLE_INTERVAL_MS = 300L
    private var mainMonitor: ProcPerformanceSampler? = null
    private var mcsMonitor: ProcPerformanceSampler? = null
    /**
     * Keyed by session hash code, so sessions with equal hash codes count once.
     */
    private val activeSessions = LinkedHashSet<Int>()

    fun getMainPerformanceInfo(): PerformanceInfo? {
        return mainMonitor?.getSample()
    }


    fun getMcsPerformanceInfo(): PerformanceInfo? {
        return mcsMonitor?.getSample()
    }

    fun start(confSession: IConfSession) {
        val wasEmpty = activeSessions.isEmpty()
        activeSessions.add(confSession.hashCode())
        // Sampling is set up only once, for the first active session.
        if (!wasEmpty) return
        DevStreamInfoView.setPluginEnabled(true)
        SampleLevelHolder.enabled = true
        val context = Doraemon.getContext()
        // If the service or process list is unavailable, no MCS sampler is made and the main
        // sampler is told no MCS process exists.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val mcsProcess = am?.runningAppProcesses?.firstOrNull { info ->
            info.processName == "com.alibaba.android.rimet:mcs"
        }
        // Every pool thread gets this same name.
        val executor = Executors.newScheduledThreadPool(THREAD_POOL_SIZE, { runnable ->
            Thread(runnable, "mcs-dev-performance-sampler")
        })
        scheduler=executor
        mcsProcess?.let {
            mcsMonitor= ProcPerformanceSampler(it.pid,"Mcs",true,isMainProc = false,SAMPLE_INTERVAL_MS)
        }
        // The main sampler gets WebRTC sampling on and a flag for whether the MCS process was
        // found. The MCS sampler gets true and WebRTC off. Both sample every 300 ms on the shared
        // scheduler.
        mainMonitor= ProcPerformanceSampler(Process.myPid(),"Main",mcsProcess!=null,true,SAMPLE_INTERVAL_MS)
        mainMonitor?.start(executor)
        mcsMonitor?.start(executor)
        FloatViewManager.show()
    }

    fun stop(confSession: IConfSession) {
        activeSessions.remove(confSession.hashCode())
        // Tear down only after the last session is gone.
        if (activeSessions.isNotEmpty()) return
        // Hiding first detaches the panel, which cancels its refresh loop before the samplers are
        // dropped.
        FloatViewManager.hide()
        mainMonitor?.stop()
        mcsMonitor?.stop()
        mainMonitor = null
        mcsMonitor = null
        // shutdown stops new tasks but lets tasks already running finish.
        scheduler?.shutdown()
        scheduler=null
        SampleLevelHolder.enabled = false
        DevStreamInfoView.setPluginEnabled(false)
    }
}
