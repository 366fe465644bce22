/*
 * Log of the DinamicX (DX) rendering in the runtime: every line goes to the mini-app trace under
 * the "dinamicx" module, tagged with its level (trace is the plain info level).
 */
package com.alibaba.lightapp.runtime.dinamicx;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

public class DXLogger {

    public static final String MODULE = "dinamicx";

    public static void trace(String tag, Object... msg) {
        MiniLogger.trace(MODULE, tag, msg);
    }

    public static void traceV(String tag, Object... msg) {
        log("V", tag, msg);
    }

    public static void traceD(String tag, Object... msg) {
        log("D", tag, msg);
    }

    public static void traceI(String tag, Object... msg) {
        log("I", tag, msg);
    }

    public static void traceW(String tag, Object... msg) {
        log("W", tag, msg);
    }

    public static void traceE(String tag, Object... msg) {
        log("E", tag, msg);
    }

    private static void log(String level, String tag, Object... msg) {
        Object[] line = new Object[(msg != null ? msg.length : 0) + 1];
        line[0] = "[" + level + "]";
        if (msg != null) {
            System.arraycopy(msg, 0, line, 1, msg.length);
        }
        MiniLogger.trace(MODULE, tag, line);
    }
}
