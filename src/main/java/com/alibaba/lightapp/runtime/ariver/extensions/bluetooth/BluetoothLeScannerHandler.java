/*
 * Answers BluetoothLeService's remote request for the devices that earlier scans saw: the
 * BleScanner cache as a JSON array under "devices", each with timeStamp = ms since last seen.
 */
package com.alibaba.lightapp.runtime.ariver.extensions.bluetooth;

import android.os.Bundle;

import com.alibaba.ariver.commonability.core.ipc.RemoteHandler;
import com.alibaba.fastjson.JSON;

import taurus.BleScanner;

public class BluetoothLeScannerHandler implements RemoteHandler {

    @Override
    public Bundle handle(Bundle params) {
        Bundle result = new Bundle();
        result.putString("devices", JSON.toJSONString(BleScanner.getInstance().getCachedDevices()));
        return result;
    }
}
