/*
 * Workflow check of BluetoothLeService: the device must be one this service connected (a key of
 * the live connected-device map it was given), else the call stops with error 10006.
 */
package com.alibaba.lightapp.runtime.ariver.extensions.bluetooth;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow.InterceptWorkflowUnit;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow.WorkflowUnit;

import java.util.Map;

import taurus.BluetoothLeCentral;

public class BluetoothDeviceUnit {

    private final Map<String, BluetoothLeCentral> mConnectedDevices;

    public BluetoothDeviceUnit(Map<String, BluetoothLeCentral> connectedDevices) {
        mConnectedDevices = connectedDevices;
    }

    public WorkflowUnit containDevice(final String address) {
        return new InterceptWorkflowUnit() {
            @Override
            public boolean onIntercept() {
                return !mConnectedDevices.containsKey(address);
            }

            @Override
            public void onError(BridgeCallback callback) {
                JSONObject data = new JSONObject();
                data.put("error", 10006);
                data.put("errorMessage", "当前连接已断开");
                callback.sendJSONResponse(data);
            }
        };
    }
}
