/*
 * Logger for a module's lines (module, tag, message, optional throwable), written through Logger8
 * at info level for log and error level for error.
 */
package taurus;

public class ModuleLogger {

    public static void log(String module, String tag, Object... parts) {
        Logger8.info(module, tag, parts);
    }

    public static void error(String module, String tag, Object... parts) {
        Logger8.error(module, tag, parts);
    }
}
