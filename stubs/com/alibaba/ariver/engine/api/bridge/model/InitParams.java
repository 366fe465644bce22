/*
 * Stand-in for the Ariver InitParams (outside mini-app container SDK): what an engine is initialised with.
 */
package com.alibaba.ariver.engine.api.bridge.model;

import android.os.Bundle;

public class InitParams {
    public String appId;
    public Bundle startParams;
    public Bundle sceneParams;
}
