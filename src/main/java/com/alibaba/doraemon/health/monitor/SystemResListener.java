/*
 * Told of each call of a system resource API (e.g. type 4, wakelock acquire/release) that the
 * health monitor sees: the API's method, the caller's stack frame and the call's arguments.
 */
package com.alibaba.doraemon.health.monitor;

public interface SystemResListener {

    void onSystemResCalled(int type, String callMethod, StackTraceElement stacktrace, Object... args);
}
