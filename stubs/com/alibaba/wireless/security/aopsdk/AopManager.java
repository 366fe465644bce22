/*
 * Stand-in for the maker's privacy AOP SDK: runs an intercepted device-information call through
 * the app's delegate: the delegate may answer it by blocking the call (skipping the real call),
 * then sees the result.
 */
package com.alibaba.wireless.security.aopsdk;

import java.util.concurrent.Callable;

public class AopManager {

    private static final AopManager INSTANCE = new AopManager();

    private volatile AopBridgeDelegate delegate;
    private volatile boolean enabled;

    public static AopManager getInstance() {
        return INSTANCE;
    }

    public void setDelegate(AopBridgeDelegate delegate) {
        this.delegate = delegate;
    }

    public AopBridgeDelegate getDelegate() {
        return delegate;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Calls realCall for the named API through the delegate's hooks and gives the result. */
    @SuppressWarnings("unchecked")
    public <T> T invoke(String proxyName, Object thisObject, Object[] args, Callable<T> realCall) throws Exception {
        AopBridgeDelegate current = delegate;
        if (!enabled || current == null) {
            return realCall.call();
        }
        Invocation invocation = new Invocation(proxyName, thisObject, args);
        invocation.aopStartTime = System.nanoTime();
        current.callBeforeBridge(invocation);
        if (!invocation.shouldBlock()) {
            long start = System.nanoTime();
            invocation.setResult(realCall.call());
            invocation.invokeTimeCost = (System.nanoTime() - start) / 1000L;
        }
        current.callAfterBridge(invocation);
        return (T) invocation.getResult();
    }

    /** invoke for calls that throw no checked exception. */
    public <T> T invokeUnchecked(String proxyName, Object thisObject, Object[] args, Callable<T> realCall) {
        try {
            return invoke(proxyName, thisObject, args, realCall);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
