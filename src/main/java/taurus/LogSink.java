/*
 * Receives one log message together with its severity level.
 */
package taurus;

import com.dingtalk.nest.core.NestLogLevel;

public interface LogSink {
    void log(NestLogLevel level, String message);
}
