/*
 * Stand-in for the maker's WindVane web container (served by no registry here): its log, written
 * to Android's log.
 */
package android.taobao.windvane.util;

import android.util.Log;

public class TaoLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
