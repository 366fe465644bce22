/*
 * Stand-in for the maker's privacy AOP SDK: the app's hook into every intercepted call, before it
 * (true, or a blocked invocation, skips the real call) and after it.
 */
package com.alibaba.wireless.security.aopsdk;

public class AopBridgeDelegate {

    /** The SDK's debug flag, taken from AopInitConfig.debug when the SDK starts (AopEntry.init). */
    protected static volatile boolean DEBUG;

    public boolean callBeforeBridge(Invocation invocation) {
        return false;
    }

    public void callAfterBridge(Invocation invocation) {
        report(invocation);
    }

    /** After an intercepted constructor has run. */
    public void callOnConstructor(Invocation invocation) {
        report(invocation);
    }

    public void report(Invocation invocation) {
    }
}
