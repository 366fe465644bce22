/*
 * Stand-in for the maker's network SDK (anet): its log, written to Android's log.
 */
package anet.channel.util;

import android.util.Log;

import java.util.Arrays;

public class ALog {

    private static String text(String msg, String seq, Object... kv) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) {
            sb.append('[').append(seq).append("] ");
        }
        sb.append(msg);
        if (kv != null && kv.length > 0) {
            sb.append(' ').append(Arrays.toString(kv));
        }
        return sb.toString();
    }

    public static void e(String tag, String msg, String seq, Throwable tr, Object... kv) {
        Log.e(tag, text(msg, seq, kv), tr);
    }

    public static void e(String tag, String msg, String seq, Object... kv) {
        Log.e(tag, text(msg, seq, kv));
    }

    public static void i(String tag, String msg, String seq, Object... kv) {
        Log.i(tag, text(msg, seq, kv));
    }
}
