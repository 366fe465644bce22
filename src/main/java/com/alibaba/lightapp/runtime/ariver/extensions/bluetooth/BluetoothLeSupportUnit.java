/*
 * Workflow check of BluetoothLeService: stops a device call with error 1 when the phone has no
 * Bluetooth LE, and with error 1 "蓝牙未打开" when Bluetooth is off.
 */
package com.alibaba.lightapp.runtime.ariver.extensions.bluetooth;

import android.content.Context;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow.InterceptWorkflowUnit;

import taurus.BleUtils;

public class BluetoothLeSupportUnit extends InterceptWorkflowUnit {

    private final Context mContext;

    public BluetoothLeSupportUnit(Context context) {
        mContext = context;
    }

    @Override
    public boolean onIntercept() {
        return !BleUtils.isSupportBle(mContext) || !BleUtils.isEnableBluetooth();
    }

    @Override
    public void onError(BridgeCallback callback) {
        JSONObject data = new JSONObject();
        data.put("error", 1);
        data.put("errorMessage", BleUtils.isSupportBle(mContext) ? "蓝牙未打开" : "当前系统不支持相关能力");
        callback.sendJSONResponse(data);
    }
}
