/*
 * Stand-in for the Ariver ContainerModel (outside mini-app container SDK): the container settings of an app,
 * such as its launch parameters.
 */
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

public class ContainerModel {
    private JSONObject launchParams;

    public JSONObject getLaunchParams() {
        return launchParams;
    }

    public void setLaunchParams(JSONObject launchParams) {
        this.launchParams = launchParams;
    }
}
