/*
 * Stand-in for the Ariver Render (outside mini-app container SDK): the view that shows a page; events sent to it
 * go through the render bridge that is set on it.
 */
package com.alibaba.ariver.engine.api;

import android.app.Activity;
import android.view.View;

import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.common.bridge.BaseRenderBridgeImpl;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public abstract class Render {
    private final EngineProxy engineProxy;
    private final Activity activity;
    private final Node node;
    private BaseRenderBridgeImpl renderBridge;
    private ScrollChangedCallback scrollChangedCallback;

    public Render(EngineProxy engineProxy, Activity activity, Node node) {
        this.engineProxy = engineProxy;
        this.activity = activity;
        this.node = node;
    }

    public abstract View getView();

    public EngineProxy getEngine() {
        return engineProxy;
    }

    public Activity getActivity() {
        return activity;
    }

    public Node getNode() {
        return node;
    }

    public void setRenderBridge(BaseRenderBridgeImpl renderBridge) {
        this.renderBridge = renderBridge;
    }

    public BaseRenderBridgeImpl getRenderBridge() {
        return renderBridge;
    }

    public void setScrollChangedCallback(ScrollChangedCallback callback) {
        this.scrollChangedCallback = callback;
    }

    public ScrollChangedCallback getScrollChangedCallback() {
        return scrollChangedCallback;
    }

    /** Tells the scroll listener set on this render that the view scrolled. */
    public void onScrollChanged(int x, int y) {
        ScrollChangedCallback callback = scrollChangedCallback;
        if (callback != null) {
            callback.onScroll(x, y);
        }
    }

    public void sendToRender(RenderCallContext context, SendToRenderCallback callback) {
        if (renderBridge == null) {
            RVLogger.w("AriverEngine", "no render bridge, event dropped: " + context.getAction());
            return;
        }
        renderBridge.sendToRender(context, callback);
    }
}
