/*
 * Stand-in for the Ariver BaseRenderBridgeImpl (outside mini-app container SDK): the channel from native code to
 * a render; subclasses deliver each call.
 */
package com.alibaba.ariver.engine.common.bridge;

import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.node.Node;

public abstract class BaseRenderBridgeImpl {
    private final Node node;

    public BaseRenderBridgeImpl(Node node) {
        this.node = node;
    }

    public Node getNode() {
        return node;
    }

    public void sendToRender(RenderCallContext context, SendToRenderCallback callback) {
        executeSendToRender(context, callback);
    }

    protected abstract void executeSendToRender(RenderCallContext context, SendToRenderCallback callback);
}
