/*
 * Forwards each operation log entry unchanged to the located AuditService, and drops it when no
 * such service is found.
 */
package taurus

class ActionLogger : OperationLogSink {

    override fun log(
        opType: String,
        opObject: String,
        extra: String?,
        params: MutableMap<String, String>?
    ) {
        ServiceLocator2.getService(AuditService::class.java)?.log(opType, opObject, extra, params)
    }
}
