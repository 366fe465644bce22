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
}
