/*
 * Stand-in for Logger of the Alipay xmedia SDK (outside code that no registry serves): a tagged logger writing
 * to logcat.
 */
package com.alipay.xmedia.common.biz.log;

import android.util.Log;

public class Logger {
    private final String tag;

    public Logger() {
        this("Logger");
    }

    public Logger(String tag) {
        this.tag = tag == null ? "Logger" : tag;
    }

    public void d(String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
