/*
 * Collects tracing calls for mini apps under fixed module names and writes them to the log back
 * end. The per-module helpers all lead into trace. In debug mode trace first rejects UI objects;
 * then, depending on a feature switch, it formats and logs either on the calling thread or on a
 * low-priority thread. traceUni formats on the calling thread and sends the same text to three
 * sinks, and vipAlarm hands alarms to MiniVipAlarm with a fixed code.
 */
package com.alibaba.lightapp.runtime.miniapp.monitor;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.module.ModuleProxy;
import com.alibaba.lightapp.runtime.module.plugin.runtime.TracePlugin;

import java.util.Map;

import taurus.Logger3;
import taurus.StringUtils2;

public class MiniLogger {

    private static final String TAG = "MiniLogger";

    public static final String MODULE_LOG_UNI = "mini_app_trace";
    public static final String MODULE_LOG_WEB_UNI = "web_view_trace";
    public static final String MODULE_LOG_WIDGET_UNI = "mini_widget_trace";
    // 异常日志
    public static final String MODULE_LOG_EXCEPTION = "mini_log_exception";
    // 行为日志
    public static final String MODULE_LOG_BEHAVIOR = "mini_log_behavior";
    // 性能日志
    public static final String MODULE_LOG_PERFORMANCE = "mini_log_performance";
    // 云控日志
    public static final String MODULE_LOG_REMOTE = "mini_log_remote";
    // SDK日志
    public static final String MODULE_SDK_LOG = "mini_log_sdk";
    // 监控日志
    public static final String MODULE_LOG_MONITOR = "mini_log_monitor";
    // 模块化
    public static final String MODULE_Modular = "mini_module";
    // mini隔离
    public static final String MODULE_PLUGIN_ISOLATE = "mini_isolate";
    // preload 日志
    public static final String MODULE_PRELOAD = "mini_preload";

    /**
     * Module names used only by the helper methods below; callers outside this class reach them
     * through traceMain, traceCore and the other helpers.
     */
    private static final String MODULE_MAIN = "mini_main";
    private static final String MODULE_CORE = "mini_core";
    private static final String MODULE_APP = "mini_app";
    private static final String MODULE_TASK = "mini_task";
    private static final String MODULE_LOG_TANGLE = "mini_tangle";
    private static final String MODULE_PERF = "mini_perf";
    private static final String MODULE_DATA = "mini_data";
    private static final String MODULE_API = "mini_api";
    private static final String MODULE_DEBUG = "mini_debug";
    private static final String MODULE_WIDGET = "mini_widget";

    private static final int VIP_MINI_FAIL = 2102;

    public static void traceMain(String tag, Object... msg) {
        trace(MODULE_MAIN, tag, msg);
    }

    public static void traceCore(String tag, Object... msg) {
        trace(MODULE_CORE, tag, msg);
    }

    public static void traceApp(String tag, Object... msg) {
        trace(MODULE_APP, tag, msg);
    }

    public static void traceTask(String tag, Object... msg) {
        trace(MODULE_TASK, tag, msg);
    }

    public static void traceTangle(String tag, Object... msg) {
        trace(MODULE_LOG_TANGLE, tag, msg);
    }

    public static void tracePerf(String tag, Object... msg) {
        trace(MODULE_PERF, tag, msg);
    }

    public static void traceData(String tag, Object... msg) {
        trace(MODULE_DATA, tag, msg);
    }

    public static void traceApi(String tag, Object... msg) {
        trace(MODULE_API, tag, msg);
    }

    public static void traceDebug(String tag, Object... msg) {
        trace(MODULE_DEBUG, tag, msg);
    }

    public static void traceWidget(String tag, Object... msg) {
        trace(MODULE_WIDGET, tag, msg);
    }

    public static void tracePreload(String tag, Object... msg) {
        trace(MODULE_PRELOAD, tag, msg);
    }

    public static void tracePI(String tag, Object... msg) {
        trace(MODULE_PLUGIN_ISOLATE, tag, msg);
    }

    public static void traceSDKLog(String tag, Object... msg) {
        trace(MODULE_SDK_LOG, tag, msg);
    }

    public static void traceModule(String tag, Object... msg) {
        trace(MODULE_Modular, tag, msg);
    }

    /**
     * The debug check runs outside the try block, so its RuntimeException reaches the caller
     * instead of being printed. In release mode the arguments are not inspected. On the background
     * path, the msg array and its objects stay referenced until the queued task runs.
     */
    public static void trace(final String module, final String tag, final Object... msg) {
        // 测试环境防止内存泄漏
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            for (Object o : msg) {
                if (o instanceof Activity || o instanceof Fragment || o instanceof View) {
                    throw new RuntimeException("MiniLogger trace msg may cause memory leak!");
                }
            }
        }

        try {
            // 开关控制是否直接在当前线程 trace
            boolean traceOpen = SwitchManager
                .isFeatureOpen("ra_6545x_mini_logger_direct_trace_android");
            // When the switch is on, the line is formatted and logged on the calling thread.
            // Otherwise each call gets a thread handle from MiniLoggerHelper, and the time= field
            // written by traceAndLog is taken when that task runs, not when trace was called.
            if (traceOpen) {
                traceAndLog(module, tag, msg);
            } else {
                // 把 trace 放在低优先级线程中完成
                com.alibaba.doraemon.threadpool.Thread thread = MiniLoggerHelper.createThreadLowPriority("MiniLogger");
                thread.start(new Runnable() {
                    @Override
                    public void run() {
                        traceAndLog(module, tag, msg);
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static class MiniLoggerHelper {
        /**
         * Joins the handle to the named group, limits the group to one concurrent task and sets
         * low priority, so background traces run one at a time.
         */
        public static com.alibaba.doraemon.threadpool.Thread createThreadLowPriority(String group) {
            com.alibaba.doraemon.threadpool.Thread thread =
                (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            thread.addThread2Group(group);
            thread.setGroupConcurrents(1);
            thread.setPriority(Priority.LOW);
            return thread;
        }
    }

    /**
     * Unlike trace, formats and writes on the calling thread and adds no time field. The text is
     * tag=<tag> followed by each argument and a space, with null arguments written as "null". It
     * goes to Logger3, to the TracePlugin when ModuleProxy supplies one, and to adb under this
     * class's TAG, prefixed with the module.
     */
    public static void traceUni(String module, String tag, Object... msg) {
        try {
            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            ddStringBuilder.append("tag=");
            ddStringBuilder.append(tag);
            ddStringBuilder.append(" ");
            for (Object o : msg) {
                if (o == null) {
                    o = "null";
                }
                ddStringBuilder.append(o);
                ddStringBuilder.append(" ");
            }

            String text = ddStringBuilder.toString();

            // 1. 内核统一写法
            Logger3.log(module, tag, text);

            // 2. trace
            TracePlugin tracePlugin = ModuleProxy.get(TracePlugin.class);
            if (tracePlugin != null) {
                tracePlugin.traceUni(module, tag, text);
            }

            // 3. adb log
            Log.d(TAG, StringUtils2.concat(new String[] { "module=", module, ", ", text }));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 以 {@link #VIP_MINI_FAIL} 上报报警，参见 {@link MiniVipAlarm}
     */
    public static void vipAlarm(String description, Map<String, String> extraMap) {
        // Passes VIP_MINI_FAIL as the alarm subtype; in debug mode MiniVipAlarm neither logs nor
        // reports it.
        MiniVipAlarm.vipAlarm(description, extraMap, VIP_MINI_FAIL);
    }

    /**
     * Builds tag=<tag> time=<current millis>, then each argument followed by a space, with null
     * arguments written as "null", and writes the result to Logger3 under the module. For example,
     * traceApi("T", "a", null) logs "tag=T time=<millis> a null " to mini_api. A failure while
     * formatting or logging only goes to adb, with its message.
     */
    private static void traceAndLog(String module, String tag, Object... msg) {
        try {
            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            ddStringBuilder.append("tag=");
            ddStringBuilder.append(tag);
            ddStringBuilder.append(" ");
            ddStringBuilder.append("time=").append(System.currentTimeMillis()).append(" ");
            for (Object o : msg) {
                if (o == null) {
                    o = "null";
                }
                ddStringBuilder.append(o);
                ddStringBuilder.append(" ");
            }

            Logger3.log(module, tag, ddStringBuilder.toString());
        } catch (Throwable e) {
            Log.d(TAG, e.getMessage());
        }
    }
}
