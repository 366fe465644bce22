/*
 * Stand-in for the Ariver NativeBridge (outside mini-app container SDK): takes JS API calls from a render and
 * hands each to BridgeDispatcher, which runs the handler registered for its action.
 */
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.engine.common.bridge.dispatch.BridgeDispatcher;

public class NativeBridge {
    public void sendToNative(NativeCallContext context, SendToNativeCallback callback, boolean needPermission) {
        BridgeDispatcher.getInstance().dispatch(context, callback, needPermission);
    }
}
