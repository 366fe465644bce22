/*
 * The plugin manager of a Windmill page: answers go back through the Windmill instance to the
 * responder of the JS call, and runtime events are sent as global events of the page.
 */
package com.alibaba.lightapp.runtime.windmill.apis.jspi;

import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginManager;

import org.json.JSONObject;

public class WindJspiPluginManager extends PluginManager {

    private final RuntimeWMLSDKInstance mInstance;

    public WindJspiPluginManager(RuntimeWMLSDKInstance instance) {
        super(instance);
        mInstance = instance;
    }

    @Override
    public void doCallbackToJs(ActionResponse response, String callbackId) {
        if (mInstance != null && response != null) {
            mInstance.callbackToJs(response, callbackId);
        }
    }

    @Override
    public void dispatchEvent(String event, JSONObject params) {
        if (mInstance != null) {
            mInstance.dispatchEvent(event, params);
        }
    }
}
