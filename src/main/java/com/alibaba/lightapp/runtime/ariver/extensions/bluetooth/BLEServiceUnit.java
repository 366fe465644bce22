/*
 * Workflow check of the legacy bridge path: stops the call with the generic error 12 when the
 * Bluetooth service has not been created (the extension is not initialised yet).
 */
package com.alibaba.lightapp.runtime.ariver.extensions.bluetooth;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow.InterceptWorkflowUnit;

import taurus.BleService;

public class BLEServiceUnit extends InterceptWorkflowUnit {

    private final BleService mService;

    private BLEServiceUnit(BleService service) {
        mService = service;
    }

    public static BLEServiceUnit create(BleService service) {
        return new BLEServiceUnit(service);
    }

    @Override
    public boolean onIntercept() {
        return mService == null;
    }

    @Override
    public void onError(BridgeCallback callback) {
        JSONObject data = new JSONObject();
        data.put("error", "12");
        callback.sendJSONResponse(data);
    }
}
