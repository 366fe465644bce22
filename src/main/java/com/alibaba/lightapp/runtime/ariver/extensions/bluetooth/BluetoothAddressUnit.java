/*
 * Workflow check of BluetoothLeService: the device id must be a valid Bluetooth address
 * ("00:11:22:AA:BB:CC"), else the call stops with error 2.
 */
package com.alibaba.lightapp.runtime.ariver.extensions.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow.InterceptWorkflowUnit;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow.WorkflowUnit;

public class BluetoothAddressUnit {

    public WorkflowUnit checkAddress(final String address) {
        return new InterceptWorkflowUnit() {
            @Override
            public boolean onIntercept() {
                return !BluetoothAdapter.checkBluetoothAddress(address);
            }

            @Override
            public void onError(BridgeCallback callback) {
                JSONObject data = new JSONObject();
                data.put("error", 2);
                data.put("errorMessage", "设备 id 不可用");
                callback.sendJSONResponse(data);
            }
        };
    }
}
