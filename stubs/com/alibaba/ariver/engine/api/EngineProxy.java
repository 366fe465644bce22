/*
 * Stand-in for the Ariver EngineProxy (outside mini-app container SDK, no registry serves it): the engine that
 * runs one app: its native bridge, renders and worker. BaseEngineImpl is the base implementation.
 */
package com.alibaba.ariver.engine.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.node.Node;

public interface EngineProxy {
    NativeBridge getBridge();

    void init(InitParams initParams, EngineInitCallback callback);

    void setup(Bundle startParams, Bundle embedParams, EngineSetupCallback callback);

    boolean isReady();

    Render createRender(Activity activity, Node bindingNode, CreateParams createParams);

    Worker createWorker(Context context, Node node, String workerId, String path);

    String getEngineType();

    String getInstanceId();

    String getAppId();

    Bundle getStartParams();

    void onDestroy();
}
