/*
 * Stand-in for the maker's video SDK log (served by no registry here): writes to Android's log;
 * fe() formats its message with String.format.
 */
package com.taobao.taopai.logging;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }

    public static void fe(String tag, String format, Object... args) {
        android.util.Log.e(tag, String.format(format, args));
    }

    public static void fe(String tag, Throwable tr, String format, Object... args) {
        android.util.Log.e(tag, String.format(format, args), tr);
    }
}
