/*
 * Reporting interface that receives timing, service-invocation, error, event and API-access data,
 * with optional string argument maps. MonitorManager calls it, and each implementation decides
 * where the data goes; NoOpMonitor discards all of it.
 */
package taurus

interface Monitor2 {

    fun reportPoint(point: String)

    fun reportTiming(bundleId: String, first: Long, last: Long, now: Long)

    fun reportError(point: String, errorCode: String, errorMsg: String)

    fun reportServiceInvoke(bundleId: String, serviceClassName: String, methodName: String, count: Int)

    fun reportErrorWithArgs(
        point: String,
        errorCode: String,
        errorMsg: String,
        args: Map<String, String>
    )

    fun reportEvent(bundleId: String, point: String, args: Map<String, String>)

    fun reportApiAccessWithArgs(
        bundleId: String,
        api: String,
        granted: Boolean,
        info: Map<String, String>?
    )

    fun reportApiAccess(bundleId: String, api: String, granted: Boolean, isDangerousApi: Boolean)

    fun reportPointWithArgs(point: String, args: Map<String, String>)
}
