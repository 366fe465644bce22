/*
 * Stand-in for the Ariver ActionMeta (outside mini-app container SDK): a JS API action and the extension method
 * that handles it.
 */
package com.alibaba.ariver.kernel.api.extension.bridge;

import java.lang.reflect.Method;

public class ActionMeta {
    public final String actionName;
    public final Method actionMethod;
    public final BridgeExtension bridgeExtension;

    public ActionMeta(String actionName, Method actionMethod, BridgeExtension bridgeExtension) {
        this.actionName = actionName;
        this.actionMethod = actionMethod;
        this.bridgeExtension = bridgeExtension;
    }
}
