/*
 * Stand-in for the analytics SDK's logger (served by no registry; the first commit names it only
 * under its shortened name): d logs debug lines of alternating keys and values, a warnings and b
 * errors with their throwable, all to the platform log.
 */
package com.alibaba.analytics.a;

import android.util.Log;

public class h {

    public static boolean isDebug() {
        return Log.isLoggable("Analytics", Log.DEBUG);
    }

    public static void d(String tag, Object... keyValues) {
        Log.d(tag, join(keyValues));
    }

    public static void a(String tag, Throwable e, Object... keyValues) {
        Log.w(tag, join(keyValues), e);
    }

    public static void b(String tag, Throwable e, Object... keyValues) {
        Log.e(tag, join(keyValues), e);
    }

    private static String join(Object... keyValues) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; keyValues != null && i < keyValues.length; i++) {
            if (i > 0) {
                sb.append(i % 2 == 1 ? ": " : ", ");
            }
            sb.append(keyValues[i]);
        }
        return sb.toString();
    }
}
