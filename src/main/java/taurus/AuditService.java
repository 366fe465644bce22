/*
 * Security audit: records what a user did with company data (downloads, saves to the phone ...)
 * for the organisation's audit log. Found through ServiceLocator2; callers skip reporting when
 * none is registered.
 */
package taurus;

import java.util.Map;

public interface AuditService {
    /**
     * Reports one audit record of the given event type (e.g. "security_audit"); record holds its
     * fields (operatorType, operatorObject, objectType, action, operatorLog, extra), extra may
     * carry more context or be null.
     */
    void report(String eventType, Map<String, String> record, Map<String, String> extra);

    /**
     * Reports one record about an object (a blocked word, a saved video's message id ...) with the
     * reason shown for it: they become the record's operatorObject and operatorLog.
     */
    default void report(String eventType, String operatorObject, String operatorLog, Map<String, String> extra) {
        Map<String, String> record = new java.util.HashMap<>();
        record.put("operatorObject", operatorObject);
        record.put("operatorLog", operatorLog);
        report(eventType, record, extra);
    }

    /** The same report, under the name the pre-send checks call it by. */
    default void reportRisk(String eventType, String operatorObject, String operatorLog, Map<String, String> extra) {
        report(eventType, operatorObject, operatorLog, extra);
    }

    /** The same report, under the name the operation log sinks (ActionLogger) call it by. */
    default void log(String eventType, String operatorObject, String operatorLog, Map<String, String> extra) {
        report(eventType, operatorObject, operatorLog, extra);
    }
}
