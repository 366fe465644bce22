/*
 * Formats runtime log lines and sends them to two sinks: the TracePlugin from ModuleProxy, when
 * one is registered, and Logger3 under a module tag. The varargs trace overloads build a "tag=...
 * url=..." prefix, add each parameter through appendLimitMsg, and pass the finished text to the
 * three-argument trace. traceAndLog skips the plugin, writes to Logger3 with a level prefix, and
 * in debug running mode also echoes the line to logcat. All state is static and constant.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.module.ModuleProxy;
import com.alibaba.lightapp.runtime.module.plugin.runtime.TracePlugin;

import taurus.Logger3;

public class RuntimeTrace {
    /**
     * The cap applies to each parameter, not to the whole line, so several long parameters can
     * each still add 3000 characters plus a suffix.
     */
    private static final int TRACE_MSG_MAX_LENGTH = 3000;

    //一下module用于为不同模块的日志打上标签
    public static final String TRACE_MODULE_WPK = "WPK";
    public static final String TRACE_MODULE_LWP = "lwp";
    public static final String TRACE_MODULE_H5 = "H5";
    public static final String TRACE_MODULE_CONFIG = "JsConfig";
    public static final String TRACE_MODULE_DATA = "runtimeData";
    public static final String TRACE_MODULE_JSAPI = "JsApi";
    public static final String TRACE_WEB_CONFIG = "WebConfig";
    public static final String TRACE_MODULE_EXCEPTION = "WebException";
    public static final String TRACE_MODULE_RESOURCE = "Resource";
    public static final String TRACE_MODULE_AUTH = "RuntimeAuth";
    public static final String TRACE_MODULE_RUNTIME_CONFIG = "RuntimeConfig";
    public static final String TRACE_MODULE_RUNTIME_START = "RuntimeStart";
    public static final String TRACE_MODULE_UIC_DD = "uicdd";
    public static final String TRACE_MODULE_UIC_SDK = "uicsdk";
    public static final String TRACE_MODULE_UC_SDK = "uc_sdk";
    public static final String TRACE_MODULE_UC_CORE = "UCCore";
    public static final String TRACE_MODULE_JSAPI_FLOW_CONTROL = "JsApi_FlowControl";
    public static final String TRACE_MODULE_NET_INSPECT = "NetInspect";
    public static final String TRACE_MODULE_LIVE = "live";
    public static final String TRACE_MODULE_HPM = "hpm";
    public static final String TRACE_MODULE_LOCAL_RESOURCE = "localRes";
    public static final String TRACE_SAFE_TUNNEL = "safeTunnel";

    /**
     * Example: trace("JsApi", "u", "open", 1, null) builds "tag=open url=u 1 null " and calls
     * trace(module, fromDesc, text), so fromDesc fills the "from" slot and the built text fills
     * "fromDesc". Any Throwable, including one from the builder, is swallowed so tracing never
     * breaks the caller.
     */
    public static void trace(String module, String from, String fromDesc, Object... params) {
        try {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append("tag=").append(fromDesc).append(" ");
            // A null url is left out entirely instead of being printed as "url=null".
            if (null != from) {
                sb.append("url=").append(from).append(" ");
            }
            appendLimitMsg(sb, params);
            trace(module, fromDesc, sb.toString());
        } catch (Throwable e) {
        }
    }

    /**
     * 日志traceAndLog
     */
    public static void traceAndLog(String module, String level, Object... params) {
        try {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append("level=").append(level).append(" ");
            appendLimitMsg(sb, params);
            // Logger3 gets the line in every running mode; only the logcat echo below depends on
            // debug mode.
            Logger3.log(module, level, sb.toString());

            // Beyond this point a null level would throw on the string switch, and the catch
            // absorbs that after Logger3 has already logged.
            if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
                return;
            }
            //获取不同level日志打印方法
            switch (level) {
                case "debug":
                    Log.d(module, TRACE_MODULE_UC_SDK + " " + sb);
                    break;
                case "info":
                    Log.i(module, TRACE_MODULE_UC_SDK + " " + sb);
                    break;
                case "warn":
                    Log.w(module, TRACE_MODULE_UC_SDK + " " + sb);
                    break;
                case "error":
                    Log.e(module, TRACE_MODULE_UC_SDK + " " + sb);
                    break;
                // Level strings not listed above fall back to debug priority.
                default:
                    Log.d(module, TRACE_MODULE_UC_SDK + " " + sb);
                    break;
            }

        } catch (Throwable e) {
        }
    }

    @Deprecated
    public static void trace(String from, String fromDesc) {
        // Gives the plugin no module and uses Logger3's default channel instead of a module tag.
        traceToPlugin(null, from, fromDesc);
        Logger3.logDefault(from, fromDesc);
    }

    public static void trace(String module, String from, String fromDesc) {
        // The plugin is called first, then Logger3. When this overload is called directly, a
        // Logger3 failure reaches the caller, because only the varargs paths wrap it in a catch.
        traceToPlugin(module, from, fromDesc);
        Logger3.log(module, from, fromDesc);
    }

    private static void traceToPlugin(final String module, final String from, final String fromDesc) {
        try {
            // The plugin is looked up on every call, so one registered later is picked up. An
            // absent plugin, or any Exception it throws, is ignored.
            TracePlugin tracePlugin = ModuleProxy.get(TracePlugin.class);
            if (null != tracePlugin) {
                tracePlugin.trace(module, from, fromDesc);
            }
        } catch (Exception e) {
        }
    }

    public static void trace(String from, Object... params) {
        // Shorthand for H5 entries that have no url, with from used as the tag.
        trace(TRACE_MODULE_H5, null, from, params);
    }

    private static void appendLimitMsg(DDStringBuilder sb, Object... params) {
        if (null == params) {
            return;
        }
        String msg;
        for (Object param : params) {
            msg = String.valueOf(param);
            if (msg.length() > TRACE_MSG_MAX_LENGTH) {
                // Example: a 3500-character value keeps its first 3000 characters and gets
                // "...(hide 500 chars)". A null params array adds nothing, and a null element
                // prints as "null" through String.valueOf.
                sb.append(msg.substring(0, TRACE_MSG_MAX_LENGTH)).append("...(hide ").append((long) (msg.length() - TRACE_MSG_MAX_LENGTH)).append(" chars)");
            } else {
                sb.append(msg);
            }
            // Every parameter, the last one included, is followed by a single space.
            sb.append(" ");
        }
    }

    public static void traceJsapi(String url, String tag, Object... params) {
        // Tags the entry with the JsApi module and passes url and tag through as from and
        // fromDesc.
        trace(RuntimeTrace.TRACE_MODULE_JSAPI, url, tag, params);
    }
}
