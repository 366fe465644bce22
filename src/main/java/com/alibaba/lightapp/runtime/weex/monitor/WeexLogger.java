/*
 * Routes Weex runtime diagnostics to two sinks at once. Each traceX helper fixes a module name and
 * forwards to trace. trace formats the tag and message parts into one string, records it through
 * RuntimeTrace under that module, and echoes it to logcat with the module in front. The helpers
 * keep no state between calls.
 */
package com.alibaba.lightapp.runtime.weex.monitor;

import android.util.Log;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import taurus.StringUtils2;

public class WeexLogger {

    /**
     * The only public module name, so other classes can pass it to trace directly; the other
     * module names are reached only through their traceX helpers.
     */
    public static final String MODULE_SDK_LOG = "weex_log_sdk";
    private static final String TAG = "WeexLogger";
    private static final String MODULE_MAIN = "weex_main";
    private static final String MODULE_CORE = "weex_core";
    private static final String MODULE_APP = "weex_app";
    private static final String MODULE_TASK = "weex_task";
    private static final String MODULE_PERF = "weex_perf";
    private static final String MODULE_DATA = "weex_data";
    private static final String MODULE_API = "weex_api";
    private static final String MODULE_NET = "weex_net";
    private static final String MODULE_DEBUG = "weex_debug";


    public static void traceMain(String tag, Object ...msg) {
        trace(MODULE_MAIN, tag, msg);
    }

    public static void traceCore(String tag, Object ...msg) {
        trace(MODULE_CORE, tag, msg);
    }

    public static void traceApp(String tag, Object ...msg) {
        trace(MODULE_APP, tag, msg);
    }

    public static void traceTask(String tag, Object ...msg) {
        trace(MODULE_TASK, tag, msg);
    }

    public static void tracePerf(String tag, Object ...msg) {
        trace(MODULE_PERF, tag, msg);
    }

    public static void traceData(String tag, Object ...msg) {
        trace(MODULE_DATA, tag, msg);
    }

    public static void traceApi(String tag, Object ...msg) {
        trace(MODULE_API, tag, msg);
    }


    public static void traceDebug(String tag, Object ...msg) {
        trace(MODULE_DEBUG, tag, msg);
    }

    public static void traceSDKLog(String tag, Object ...msg) {
        trace(MODULE_SDK_LOG, tag, msg);
    }

    public static void traceNet(String tag, Object ...msg) {
        trace(MODULE_NET, tag, msg);
    }

    /**
     * Builds the text "tag=", the tag, then every message part followed by a space. For tag "Net"
     * and parts ("a", 3) that gives "tag=Net a 3 ". Any Throwable is printed and swallowed, so
     * logging never propagates an error to the caller. This includes one thrown by a null varargs
     * array in the loop.
     */
    public static void trace(String module, String tag, Object ...msg) {
        try {
            String realString;
            DDStringBuilder realMsg = DDStringBuilderProxy.getDDStringBuilder();

            realMsg.append("tag=");
            realMsg.append(tag);
            realMsg.append(" ");
            for(Object item : msg) {
                realMsg.append(item);
                realMsg.append(" ");
            }

            realString = realMsg.toString();
            RuntimeTrace.trace(module, tag, realString);
            // The logcat line puts the module before the built text, e.g. "module=weex_net,
            // tag=Net a 3 ".
            Log.d(TAG, StringUtils2.join("module=", module, ", ", realString));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
