/*
 * Where operation log entries go: the operation type, the object it acted on, an optional extra
 * text and optional parameters. ActionLogger hands them on to the audit service.
 */
package taurus;

import java.util.Map;

public interface OperationLogSink {
    void log(String opType, String opObject, String extra, Map<String, String> params);
}
