/*
 * Runs a call on a Weex module through WXBridgeManager for the client's SDK instance. The module
 * receives a three-item argument array: the callbackId string, then a success callback and a
 * failure callback that both settle the same Promise3.
 */
package taurus;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;

public class ModuleBridgeInvoker extends BridgeInvokeBase {

    public ModuleBridgeInvoker(AppInstance appHost, String clientId) {
        super(appHost, clientId);
    }

    @Override
    public Object handleMessage(WorkerMessage message) {
        return invokeModuleMethod(appHost.getId(), clientId, message);
    }

    private Object invokeModuleMethod(String appId, String clientId, WorkerMessage message) {
        WXSDKInstance wmlSdkInstance = resolveSdkInstance(clientId);
        // Without an SDK instance there is nothing to call on, so null is returned and no promise
        // is created.
        if (wmlSdkInstance == null)
            return null;
        Promise3 bridgeCallback = new Promise3(appId, clientId,message.apiName,message.methodName,message.params);
        // Module methods receive these arguments by position, so the order is data, success,
        // error.
        JSONArray params = new JSONArray();
        params.add(message.callbackId);
        params.add(new SuccessResultCallback(bridgeCallback));// callback
        params.add(new FailedResultCallback(bridgeCallback));// errorCallback
        return WXBridgeManager.getInstance().callModuleMethod(wmlSdkInstance.getInstanceId(), message.apiName, message.methodName, params, null);
    }
}
