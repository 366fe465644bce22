/*
 * Stand-in for the VPN/sandbox SDK's log (a device-management SDK that no registry serves): lines go
 * to Android's log when at or above the level set (info until then); warn2/error2 add the reason
 * after the message, and info formats its arguments into the message. The log folder is the app's files folder, once init has been given a context.
 */
package com.garsadex.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

public final class SFLogN {
    private static volatile int logLevel = Log.INFO;
    private static volatile int logMode;
    private static volatile String logBasePath = "";

    private SFLogN() {
    }

    public static void init(Context context) {
        logBasePath = new File(context.getFilesDir(), "sflog").getAbsolutePath() + File.separator;
    }

    public static String getLogBasePath() {
        return logBasePath;
    }

    /** 0 debug, 1 info, 2 warn, 3 error. */
    public static void updateLogLevel(Context context, int level) {
        logLevel = Log.DEBUG + level;
    }

    public static void updateLogMode(Context context, int mode) {
        logMode = mode;
    }

    public static void info(String tag, String msg, Object... args) {
        print(Log.INFO, tag, args.length == 0 ? msg : String.format(msg, args), null);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg, t);
    }

    public static void warn2(String tag, String msg, String reason) {
        print(Log.WARN, tag, msg + ", reason: " + reason, null);
    }

    public static void warn2(String tag, String msg, String reason, Throwable t) {
        print(Log.WARN, tag, msg + ", reason: " + reason, t);
    }

    public static void error2(String tag, String msg, String reason) {
        print(Log.ERROR, tag, msg + ", reason: " + reason, null);
    }

    public static void error2(String tag, String msg, String reason, Throwable t) {
        print(Log.ERROR, tag, msg + ", reason: " + reason, t);
    }

    private static void print(int priority, String tag, String msg, Throwable t) {
        if (priority < logLevel) {
            return;
        }
        Log.println(priority, tag, t == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(t));
    }
}
