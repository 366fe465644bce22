/*
 * Logging of the whiteboard and annotation module: each call joins its parts into one line under
 * the given tag. debug logs at debug level, info at info level, e at error level.
 */
package com.dingtalk.mzwa.impl;

import android.util.Log;

public final class MzwaLog {

    private static final String PREFIX = "[mzwa]";

    private MzwaLog() {
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private static String tag(String tag) {
        return tag == null ? PREFIX : PREFIX + tag;
    }

    public static void debug(String tag, Object... parts) {
        Log.d(tag(tag), join(parts));
    }

    public static void info(String tag, Object... parts) {
        Log.i(tag(tag), join(parts));
    }

    public static void e(String tag, Object... parts) {
        Log.e(tag(tag), join(parts));
    }
}
