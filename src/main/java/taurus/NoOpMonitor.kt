/*
 * Implements every Monitor2 method with an empty body, so any report sent to it has no effect.
 * MonitorManager uses it when configuration yields no monitor. Callers can then report
 * unconditionally instead of handling a missing monitor.
 */
package taurus

class NoOpMonitor : Monitor2 {
    override fun reportPoint(point: String) {
    }

    /**
     * Timing values are dropped here too, so flushStats has no visible effect while this monitor
     * is in use.
     */
    override fun reportTiming(bundleId: String, first: Long, last: Long, now: Long) {
    }

    override fun reportError(point: String, errorCode: String, errorMsg: String) {
    }

    override fun reportServiceInvoke(
        bundleId: String,
        serviceClassName: String,
        methodName: String,
        count: Int
    ) {
    }

    override fun reportErrorWithArgs(
        point: String,
        errorCode: String,
        errorMsg: String,
        args: Map<String, String>
    ) {
    }

    override fun reportEvent(bundleId: String, point: String, args: Map<String, String>) {
    }

    override fun reportApiAccessWithArgs(
        bundleId: String,
        api: String,
        granted: Boolean,
        info: Map<String, String>?
    ) {
    }

    override fun reportApiAccess(
        bundleId: String,
        api: String,
        granted: Boolean,
        isDangerousApi: Boolean
    ) {
    }

    override fun reportPointWithArgs(point: String, args: Map<String, String>) {
    }

}
