package com.alibaba.lightapp.runtime.module.plugin.runtime;

/**
 * Abstract tracing hooks with two variants taking name, action and parameters.
 */
public abstract class TracePlugin {

    public abstract void traceUni(String name, String action, String param);

    public abstract void trace(String name, String action, String params);
}
