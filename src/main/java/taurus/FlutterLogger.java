/*
 * Forwards to FlutterLogWriter.logPlain; log uses msg as the class name, so log("A", x) prints
 * "[N->A]: " followed by text built from x. logError writes the message at the error level ("[E]").
 */
package taurus;

/**
 * 框架内常用的字符串拼接日志输出
 */
public class FlutterLogger {
    public static void log(String msg, Object... args) {
        FlutterLogWriter.logPlain(msg, args);
    }

    public static void logMessage(String msg) {
        FlutterLogWriter.logPlain(null, msg);
    }

    public static void logError(String msg) {
        FlutterLogWriter.logWithLevel(null, 30, msg);
    }
}
