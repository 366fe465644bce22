/*
 * Progress of a TraceRoute run: start, each hop answered, an error, and the end with the last answer.
 */
package com.alibaba.doraemon.utils;

public interface RouteStateListener {

    void taskStart();

    void traceRouteInfo(TraceRouteInfo traceRouteInfo);

    void taskError(Exception e);

    void taskEnd(TraceRouteInfo traceRouteInfo);
}
