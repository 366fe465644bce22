/*
 * Workflow check of the legacy bridge path: the adapter must have been opened by
 * openBluetoothAdapter (error 1) and Bluetooth must be on (error 4), before a device call runs.
 */
package com.alibaba.lightapp.runtime.ariver.extensions.bluetooth;

import com.alibaba.android.dingtalk.common.device.bluetooth.model.BluetoothState;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow.InterceptWorkflowUnit;

import taurus.BleService;

public class BLEStateUnit extends InterceptWorkflowUnit {

    private final BleService mService;

    private BLEStateUnit(BleService service) {
        mService = service;
    }

    public static BLEStateUnit create(BleService service) {
        return new BLEStateUnit(service);
    }

    @Override
    public boolean onIntercept() {
        return mService == null || !mService.isOpened() || mService.getState() != BluetoothState.ON.ordinal();
    }

    @Override
    public void onError(BridgeCallback callback) {
        JSONObject data = new JSONObject();
        if (mService == null || !mService.isOpened()) {
            data.put("error", 1);
            data.put("errorMessage", "未初始化蓝牙适配器");
        } else {
            data.put("error", 4);
            data.put("errorMessage", "蓝牙未打开");
        }
        callback.sendJSONResponse(data);
    }
}
