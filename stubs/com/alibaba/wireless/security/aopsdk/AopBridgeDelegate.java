/*
 * Stand-in for the maker's privacy AOP SDK: the app's hook into every intercepted call, before it
 * (true, or a blocked invocation, skips the real call) and after it.
 */
package com.alibaba.wireless.security.aopsdk;

public class AopBridgeDelegate {

    public boolean callBeforeBridge(Invocation invocation) {
        return false;
    }

    public void callAfterBridge(Invocation invocation) {
        report(invocation);
    }

    public void report(Invocation invocation) {
    }
}
