/*
 * Formats a tag and its arguments into one line, prints it to logcat only in debug running mode,
 * and always sends it to the common adapter's log writer.
 */
package taurus;

import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

public class TagLogger {
    private final static String LOG_TAG = "dt-common";
    private final static int MAX_LOG_LENGTH = 3000;

    public static void logMessage(final String tag, final String... args) {
        // Any Throwable from formatting or writing is caught and dropped, so logging never throws
        // into the caller.
        try {
            final DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            builder.append("tag=");
            builder.append(tag).append(" ");
            appendArgs(builder, args);
            String logString = builder.toString();
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                Log.d(LOG_TAG, logString);
            }
            writeLog(LOG_TAG, tag, logString);
        } catch (Throwable e) {
        }
    }

    private static void appendArgs(final DDStringBuilder builder, final String... args) {
        if (args == null) {
            return;
        }
        for(final String arg: args) {
            // Each argument is capped at 3000 chars. For example, a 3500-char argument keeps its
            // first 3000 chars, followed by "...(hide 500 chars)". Output looks like "tag=T a b ",
            // with a trailing space.
            if (arg != null && arg.length() > MAX_LOG_LENGTH) {
                final long hideContentLength = arg.length() - MAX_LOG_LENGTH;
                builder.append(arg.substring(0, MAX_LOG_LENGTH)).append("...(hide ").append(hideContentLength).append(" chars)");
            } else {
                builder.append(arg);
            }
            builder.append(" ");
        }
    }

    private static void writeLog(final String module, final String tag, final String msg) {
        ServiceLocator2.getInstance().getCommonAdapter().writeLog(module, tag, msg);
    }
}
