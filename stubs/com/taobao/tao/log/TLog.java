/*
 * Stand-in for the maker's TLog log SDK (served by no registry here): writes to Android's log.
 */
package com.taobao.tao.log;

import android.util.Log;

public class TLog {

    public static void loge(String module, String tag, String msg) {
        Log.e(module + "." + tag, String.valueOf(msg));
    }

    public static void logi(String module, String tag, String msg) {
        Log.i(module + "." + tag, String.valueOf(msg));
    }
}
