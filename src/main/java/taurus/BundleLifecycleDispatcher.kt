/*
 * Runs each bundle application's three startup callbacks in list order, giving each the context
 * from BundleManager.getOrCreateBundle and timing the call. Each duration in milliseconds goes
 * into that bundle's stats: firstSeen for attach, lastSeen for pre-create and
 * lastReported for create. Stats are flushed only after the create phase, and a null list does
 * nothing.
 */
package taurus

import android.os.SystemClock
import com.alibaba.android.dingtalk.bundle.BundleApplication

class BundleLifecycleDispatcher : BundleLifecycleCallback {
    override fun onAttachBaseContext(list: List<BundleApplication>?) {
        if (list == null) return
        for (bundleApplication in list) {
            val bundleStats = MonitorManager.instance.getStats(bundleApplication.bundleId)
            // elapsedRealtime is monotonic, so the difference ignores wall-clock changes; readings
            // of 1200 and 1250 store 50.
            val ts = SystemClock.elapsedRealtime()
            DdLogUtils.logDebug("run onAttachBaseContext:" + bundleApplication.bundleId)
            // getOrCreateBundle throws if BundleManager.init has not run, so init must come first.
            bundleApplication.onAttachBaseContext(BundleManager.instance.getOrCreateBundle(bundleApplication.bundleId))
            bundleStats.firstSeen = SystemClock.elapsedRealtime() - ts
        }
    }

    override fun onApplicationPreCreate(list: List<BundleApplication>?) {
        if (list == null) return
        for (bundleApplication in list) {
            val bundleStats = MonitorManager.instance.getStats(bundleApplication.bundleId)
            val ts = SystemClock.elapsedRealtime()
            bundleApplication.onApplicationPreCreate(BundleManager.instance.getOrCreateBundle(bundleApplication.bundleId))
            bundleStats.lastSeen = SystemClock.elapsedRealtime() - ts
        }
    }

    override fun onApplicationCreate(list: List<BundleApplication>?) {
        if (list == null) return
        for (bundleApplication in list) {
            val bundleStats = MonitorManager.instance.getStats(bundleApplication.bundleId)
            val ts = SystemClock.elapsedRealtime()
            DdLogUtils.logDebug("run onApplicationCreate:" + bundleApplication.bundleId)
            bundleApplication.onApplicationCreate(BundleManager.instance.getOrCreateBundle(bundleApplication.bundleId))
            bundleStats.lastReported = SystemClock.elapsedRealtime() - ts
        }
        // One flush after all create callbacks, covering the durations from all three phases.
        MonitorManager.instance.flushStats()
    }
}
