/*
 * Reports what happens in a mini app, a mini widget or a web page as trace events (name, phase
 * such as "i" instant, "X" complete, "b"/"e" begin and end, "s"/"f" flow start and finish, a
 * category, a time stamp and arguments) to the mini-app performance log, where the debug tools
 * read them: widget rendering and resource loading, JS API invocations and their outcome, and web
 * navigation and resource loading.
 */
package com.alibaba.lightapp.runtime.miniapp.util;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import taurus.WidgetInfo;

public class MiniApiInvokeReportManager {
    private static final String TAG = "MiniApiInvokeReport";

    public static void reportWidgetStatus(String name, WidgetInfo info, String phase, String category, JSONObject args) {
        reportWidgetStatus(name, info, phase, category, args, null);
    }

    /**
     * A widget event; scene tells what started it (mount, update).
     */
    public static void reportWidgetStatus(String name, WidgetInfo info, String phase, String category, JSONObject args,
                                          String scene) {
        JSONObject event = event(name, phase, category, args);
        if (info != null) {
            event.put("appId", info.appId);
            event.put("widgetName", info.widgetName);
            event.put("uniqueId", info.uniqueId);
        }
        if (scene != null) {
            event.put("scene", scene);
        }
        report(event);
    }

    /**
     * One JS API call of a mini app: its result, error code and the time it took.
     */
    public static void reportApiInvokeStatus(String appId, String api, String name, int type, boolean success,
                                             int errorCode, String errorMessage, long duration, long totalDuration,
                                             JSONObject input, JSONObject output) {
        JSONObject args = new JSONObject();
        args.put("api", api);
        args.put("type", type);
        args.put("success", success);
        args.put("errorCode", errorCode);
        args.put("errorMessage", errorMessage);
        args.put("input", input);
        args.put("output", output);
        JSONObject event = event(name, "X", "api", args);
        event.put("appId", appId);
        event.put("dur", duration);
        event.put("totalDur", totalDuration);
        report(event);
    }

    public static void reportH5Status(View view, String name, String phase, JSONObject args) {
        reportH5Status(view, name, phase, null, args);
    }

    /**
     * An event of the web page shown in the view; the view tells pages apart.
     */
    public static void reportH5Status(View view, String name, String phase, String category, JSONObject args) {
        JSONObject event = event(name, phase, category, args);
        if (view != null) {
            event.put("id", System.identityHashCode(view));
        }
        report(event);
    }

    private static JSONObject event(String name, String phase, String category, JSONObject args) {
        JSONObject event = new JSONObject();
        event.put("name", name);
        event.put("ph", phase);
        if (category != null) {
            event.put("cat", category);
        }
        event.put("ts", System.currentTimeMillis());
        if (args != null) {
            event.put("args", args);
        }
        return event;
    }

    private static void report(JSONObject event) {
        MiniLogger.tracePerf(TAG, event.toJSONString());
    }
}
