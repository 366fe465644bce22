/*
 * Sends container log calls into MiniLogger. Each of debug, d, w and e wraps its message in an
 * InsideTraceLogEvent and passes the event's string form to printTheOneRiverLog. That method
 * checks the level against TheOneLoggerManager and writes through MiniLogger.trace under TAG, with
 * the caller's tag as the second argument. w and e also turn their throwable into a string and
 * hand it to ThrowableListener before logging.
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import android.util.Log;

import com.alibaba.ariver.integration.proxy.impl.DefaultLoggerProxyImpl;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneLoggerManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alipay.mobile.common.logging.api.LogEvent;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.crash.ThrowableListener;
import com.alipay.mobile.nebulax.inside.visuallog.InsideTraceLogEvent;

import taurus.StringUtils2;

/**
 * 将容器的日志调用转到 MiniLogger
 */
public class TheOneLoggerProxyImpl extends DefaultLoggerProxyImpl {

    private static final String TAG = "TheOneRiver";

    @Override
    public void debug(String tag, String msg) {
        // Drops PackageParseUtils debug output only when the switch is open and the app is not in
        // debug running mode; in every other case the message is logged.
        if (SwitchManager.isFeatureOpen("ra_705x_offline_trace_android") &&
                Doraemon.getRunningMode() != Doraemon.MODE_DEBUG &&
                "AriverRes:PackageParseUtils".equals(tag)) {
            return;
        }
        LogEvent logEvent = new InsideTraceLogEvent(tag, LogEvent.Level.DEBUG, msg, null);
        printTheOneRiverLog(TheOneLoggerManager.LEVEL.DEBUG, tag, logEvent.toString(), null);
    }

    @Override
    public void e(String tag, String error, Throwable e) {
        // The throwable is converted and passed to ThrowableListener before the level check, so
        // this happens even when the message itself is suppressed.
        String throwableInfo = LoggingUtil.throwableToString(e);
        ThrowableListener.processThrowable(throwableInfo);
        LogEvent logEvent = new InsideTraceLogEvent(
                tag,
                LogEvent.Level.ERROR,
                error,
                throwableInfo
        );
        // Only this method forwards the Throwable, so only error logs get Log.getStackTraceString
        // output appended.
        printTheOneRiverLog(TheOneLoggerManager.LEVEL.E, tag, logEvent.toString(), e);
    }

    @Override
    public void w(String tag, String exception, Throwable throwable) {
        String throwableInfo = LoggingUtil.throwableToString(throwable);
        ThrowableListener.processThrowable(throwableInfo);
        LogEvent logEvent = new InsideTraceLogEvent(
                tag,
                LogEvent.Level.WARN,
                exception,
                throwableInfo
        );
        // The throwable is not forwarded, so warning output carries it only as far as
        // throwableInfo inside the event string.
        printTheOneRiverLog(TheOneLoggerManager.LEVEL.W, tag, logEvent.toString(), null);
    }

    @Override
    public void d(String tag, String status) {
        if (SwitchManager.isFeatureOpen("ra_705x_offline_trace_android") &&
                Doraemon.getRunningMode() != Doraemon.MODE_DEBUG &&
                "AriverRes:PackageParseUtils".equals(tag)) {
            return;
        }
        LogEvent logEvent = new InsideTraceLogEvent(
                tag,
                LogEvent.Level.DEBUG,
                status,
                null
        );
        printTheOneRiverLog(TheOneLoggerManager.LEVEL.D, tag, logEvent.toString(), null);
    }

    /**
     * 当前级别允许输出时写入 MiniLogger，返回是否已输出
     */
    private boolean printTheOneRiverLog(TheOneLoggerManager.LEVEL level, String tag, String msg, Throwable t) {
        try {
            // The event has already been built by the caller, so suppressed levels still pay for
            // that construction.
            if (TheOneLoggerManager.getInstance().shouldLog(level)) {
                boolean hasThrowable = t != null;
                String printMsg = msg;
                if (hasThrowable) {
                    // Example: msg "m" becomes "m&throwable:" followed by the stack trace text.
                    printMsg = StringUtils2.concat(msg, "&throwable:", Log.getStackTraceString(t));
                }
                MiniLogger.trace(TAG, tag, printMsg);
                return true;
            }
        } catch (Exception e) {
            MiniLogger.traceApp(TAG, "printTheOneRiverLog" + e.getMessage());
        }
        return false;
    }

}
