/*
 * Log of the video-editing SDK: d() logs a debug line and e() an error line, each built from a
 * format and its arguments; a Throwable given as the last argument is logged with its stack trace.
 */
package taurus;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

public final class VideoSdkLog {

    private VideoSdkLog() {
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Throwable tr = args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        Log.e(tag, format(format, tr != null ? Arrays.copyOf(args, args.length - 1) : args), tr);
    }

    private static String format(String format, Object... args) {
        if (args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format + " " + Arrays.toString(args);
        }
    }
}
