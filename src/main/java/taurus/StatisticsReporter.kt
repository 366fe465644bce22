/*
 * Implements StatReporter by forwarding each report, arguments unchanged, to the matching
 * TraceLogger call: errors, tagged events, durations and count metrics.
 */
package taurus

class StatisticsReporter : StatReporter {
    override fun reportError(page: String, event: String, errorCode: String, errorMsg: String, data: Map<String, String>?) {
        TraceLogger.logEvent(page, event, errorCode, errorMsg, data)
    }
    
    override fun reportEvent(page: String, event: String, data: Map<String, String>?) {
        TraceLogger.logTagged(page, event, data)
    }
    
    override fun reportDuration(page: String, event: String, duration: Long, data: Map<String, String>?) {
        // The duration is passed on as a Long with no unit conversion.
        TraceLogger.logDurationWithParams(page, event, duration, data)
    }
    
    override fun reportMetrics(page: String, event: String, count: Map<String, Long>, data: Map<String, String>?) {
        TraceLogger.logMetricsWithParams(page, event, count, data)
    }
}
