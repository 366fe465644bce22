/*
 * What a pending connect timeout carries: the callback still waiting for the connection and the
 * device it was for.
 */
package com.alibaba.lightapp.runtime.ariver.extensions.bluetooth;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

public class TimeOutContext {

    public final BridgeCallback bridgeCallback;
    public final String deviceId;

    public TimeOutContext(BridgeCallback bridgeCallback, String deviceId) {
        this.bridgeCallback = bridgeCallback;
        this.deviceId = deviceId;
    }
}
