/*
 * One queued legacy Bluetooth request of the mini-app bridge: the API name, the page's params and
 * the callback that answers it. MiniAppBLEBridgeExtension runs these one at a time.
 */
package com.alibaba.lightapp.runtime.ariver.extensions.bluetooth;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

public class BLEOperation {

    public final String action;
    public final JSONObject param;
    public final BridgeCallback bridgeCallback;

    public BLEOperation(String action, JSONObject param, BridgeCallback bridgeCallback) {
        this.action = action;
        this.param = param;
        this.bridgeCallback = bridgeCallback;
    }
}
