/*
 * The native bridge of the mini-app container's NX engines (WebViewEngineProxy): a page's JS API calls
 * go through it to the handler registered for each action (the container's BridgeDispatcher).
 */
package com.alibaba.lightapp.runtime.ariver.engine.common;

import com.alibaba.ariver.engine.api.bridge.NativeBridge;

public class CommonNXBridge extends NativeBridge {
}
