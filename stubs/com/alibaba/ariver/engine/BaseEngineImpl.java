/*
 * Stand-in for the Ariver BaseEngineImpl (outside mini-app container SDK): the base of an engine; it keeps the
 * app id and node, creates the native bridge once, and records init / destroy.
 */
package com.alibaba.ariver.engine;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.EngineProxy;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.node.Node;

public abstract class BaseEngineImpl implements EngineProxy {
    private final String appId;
    private final Node node;
    private NativeBridge bridge;
    protected InitParams initParams;
    private boolean destroyed;

    public BaseEngineImpl(String appId, Node node) {
        this.appId = appId;
        this.node = node;
    }

    public abstract NativeBridge createNativeBridge();

    public Node getNode() {
        return node;
    }

    @Override
    public synchronized NativeBridge getBridge() {
        if (bridge == null) {
            bridge = createNativeBridge();
        }
        return bridge;
    }

    @Override
    public void init(InitParams initParams, EngineInitCallback callback) {
        this.initParams = initParams;
    }

    public InitParams getInitParams() {
        return initParams;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public Bundle getStartParams() {
        return initParams != null ? initParams.startParams : null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }
}
