/*
 * Stand-in for the maker's Falco tracing SDK (served by no registry here): no global tracer is
 * set up here, so get() gives none and callers skip tracing.
 */
package com.taobao.analysis.v3;

public class FalcoGlobalTracer {

    private static volatile Object tracer;

    public static void set(Object globalTracer) {
        tracer = globalTracer;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get() {
        return (T) tracer;
    }
}
