/*
 * Stand-in for the Ariver BridgeResponseHelper (outside mini-app container SDK): wraps the callback of one call
 * so that an interceptor can answer it or let it go on.
 */
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;

public class BridgeResponseHelper {
    public static final int USER_NOT_GRANT = 4;

    private final SendToNativeCallback callback;

    public BridgeResponseHelper(SendToNativeCallback callback) {
        this.callback = callback;
    }

    public SendToNativeCallback getInnerBridgeResponse() {
        return callback;
    }

    public void sendBridgeResponse(BridgeResponse response) {
        if (callback != null) {
            callback.onCallback(response.get(), false);
        }
    }

    public void sendUserNotGrantPermission() {
        sendBridgeResponse(BridgeResponse.newError(USER_NOT_GRANT, "user not grant permission"));
    }
}
