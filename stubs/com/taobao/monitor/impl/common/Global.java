/*
 * Stand-in for the maker's APM SDK: the handler its work runs on.
 */
package com.taobao.monitor.impl.common;

import android.os.Handler;

public class Global {

    private static final Global INSTANCE = new Global();

    private volatile Handler handler;

    public static Global instance() {
        return INSTANCE;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler handler() {
        return handler;
    }
}
