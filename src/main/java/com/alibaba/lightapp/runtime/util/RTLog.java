/*
 * Short log of the runtime: debug and error lines go to the mini-app trace under the "runtime"
 * module, the message parts joined as given.
 */
package com.alibaba.lightapp.runtime.util;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

public class RTLog {

    private static final String MODULE = "runtime";

    public static void d(String tag, Object... msg) {
        MiniLogger.trace(MODULE, tag, msg);
    }

    public static void e(String tag, Object... msg) {
        Object[] line = new Object[(msg != null ? msg.length : 0) + 1];
        line[0] = "[E]";
        if (msg != null) {
            System.arraycopy(msg, 0, line, 1, msg.length);
        }
        MiniLogger.trace(MODULE, tag, line);
    }
}
