/*
 * Adapts BridgeResponder results to a Promise3: a success map resolves the promise and a failure
 * map rejects it, each passed on unchanged. InnerBridgeInvoker creates one of these for each
 * bridge call.
 */
package taurus;

import com.taobao.weex.WXSDKInstance;

import java.util.Map;

public class WeexResultRelay extends BridgeResponder<WXSDKInstance> {
    private Promise3 bridgeCallback;

    public WeexResultRelay(WXSDKInstance object, Promise3 bridgeCallback) {
        super(object);
        this.bridgeCallback=bridgeCallback;
    }

    @Override
    public void onSuccess(Map<String, Object> result) {
        bridgeCallback.resolve(result);
    }

    @Override
    public void onFailure(Map<String, Object> result) {
        bridgeCallback.reject(result);
    }
}
