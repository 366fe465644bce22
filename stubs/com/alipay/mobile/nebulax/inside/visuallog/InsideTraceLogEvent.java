/*
 * Stand-in for InsideTraceLogEvent of the Alipay mini-app container SDK (outside code that no registry serves), written
 * from its callers: a LogEvent of the mini-app framework that also carries a stack trace, appended to its line.
 */
package com.alipay.mobile.nebulax.inside.visuallog;

import com.alipay.mobile.common.logging.api.LogEvent;

public class InsideTraceLogEvent extends LogEvent {

    private final String stackTrace;

    public InsideTraceLogEvent(String tag, Level level, String message, String stackTrace) {
        super(tag, level, message);
        this.stackTrace = stackTrace;
    }

    @Override
    public String toString() {
        return stackTrace != null ? super.toString() + "\n" + stackTrace : super.toString();
    }
}
