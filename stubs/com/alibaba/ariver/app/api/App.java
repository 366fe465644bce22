/*
 * Stand-in for the Ariver App node (outside mini-app container SDK, no registry serves it): one running
 * mini-app, with its start parameters and its stack of pages. AppNode is the implementation.
 */
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.EngineProxy;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.api.node.Node;

public interface App extends DataNode {
    String getAppId();

    String getAppVersion();

    String getAppType();

    String getStartUrl();

    Bundle getStartParams();

    Bundle getSceneParams();

    AppContext getAppContext();

    Page getActivePage();

    EngineProxy getEngineProxy();

    Node getParentNode();

    Node getChildAt(int index);

    int getChildCount();

    boolean isChildless();

    boolean isExited();

    boolean isFirstPage();

    <T> T getData(Class<T> type, boolean create);

    void restart(Bundle startParams, Bundle sceneParams);

    void exit();
}
