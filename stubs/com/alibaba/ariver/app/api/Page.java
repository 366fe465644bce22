/*
 * Stand-in for the Ariver Page node (outside mini-app container SDK): one page of a mini-app, with its URL,
 * parameters, render and visibility. PageNode is the implementation.
 */
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.Node;

public interface Page {
    App getApp();

    String getPageURI();

    String getOriginalURI();

    Bundle getStartParams();

    Bundle getSceneParams();

    PageContext getPageContext();

    Render getRender();

    Node getChildAt(int index);

    void putBooleanValue(String key, boolean value);

    boolean getBooleanValue(String key);

    void show(Bundle params);

    void hide();

    void resume();

    void pause();

    boolean backPressed();

    void exit(boolean animated);

    boolean isExited();
}
