/*
 * A log service: receives each line by level with its module and tag (LogServiceImpl spreads them
 * over the configured log modules; Logger hands its lines to the services added with addSink).
 */
package taurus;

public interface LogService {

    void logVerbose(String module, String tag, String message);

    void logDebug(String module, String tag, String message);

    void logInfo(String module, String tag, String message);

    void logWarn(String module, String tag, String message);

    void logError(String module, String tag, String message);

    void logException(String module, String tag, String message, Throwable throwable);
}
