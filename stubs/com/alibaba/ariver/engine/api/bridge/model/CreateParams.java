/*
 * Stand-in for the Ariver CreateParams (outside mini-app container SDK): what a render is created with.
 */
package com.alibaba.ariver.engine.api.bridge.model;

import android.os.Bundle;

public class CreateParams {
    public String url;
    public Bundle startParams;
    public Bundle sceneParams;
}
