/*
 * The app's logger as handed to EntranceGuardConfig.Builder.setLogger: info, warn and error lines
 * with a tag, the message and an error code, and errors with their throwable.
 */
package taurus;

public interface Logger11 {

    void info(String tag, String msg, String errCode);

    void warn(String tag, String msg, String errCode);

    void error(String tag, String msg, String errCode);

    void error(String tag, String msg, String errCode, Throwable ex);
}
