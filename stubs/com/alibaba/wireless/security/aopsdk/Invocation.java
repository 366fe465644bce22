/*
 * Stand-in for the maker's privacy AOP SDK (served by no registry here): one intercepted call of
 * a device-information API, as the hooks see it (its name, arguments, result and whether the real
 * call is skipped).
 */
package com.alibaba.wireless.security.aopsdk;

public class Invocation {

    private final String proxyName;
    private final Object thisObject;
    public final Object[] args;
    private Object result;
    private boolean shouldBlock;

    public Object extraInfo;
    public String methodInfo;
    public Object thiz;
    public boolean shouldReport;
    public InvocationConfig invocationConfig;
    public long aopStartTime;
    public long stackTimeCost;
    public long invokeTimeCost;
    public long basicIncTimeCost;

    public Invocation(String proxyName, Object thisObject, Object... args) {
        this.proxyName = proxyName;
        this.thisObject = thisObject;
        this.args = args;
        this.thiz = thisObject;
        this.methodInfo = proxyName;
    }

    public String getProxyName() {
        return proxyName;
    }

    public Object getThisObject() {
        return thisObject;
    }

    public Object[] getArgs() {
        return args;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public boolean shouldBlock() {
        return shouldBlock;
    }

    public void setShouldBlock(boolean shouldBlock) {
        this.shouldBlock = shouldBlock;
    }
}
