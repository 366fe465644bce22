/*
 * Runs calls on bridges registered in BridgeRegistry, creating one JSBridge per api name on first
 * use and reusing it for later calls. Each call gets a Promise3 wrapped in a WeexResultRelay,
 * whose context, name and event listener come from the client's SDK instance and app, and the
 * bridge reports its result through that relay. release destroys and drops every cached bridge.
 * Activity results are also broadcast locally before the base class forwards them.
 */
package taurus;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.windmill.module.base.JSBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InnerBridgeInvoker extends BridgeInvokeBase {
    /**
     * Concurrent map, so that lookups and inserts from different threads stay consistent; if two
     * threads miss the same name together, each may create a bridge and the later put wins.
     */
    private Map<String, JSBridge> bridgeCache = new ConcurrentHashMap<>();

    public InnerBridgeInvoker(AppInstance appHost, String clientId) {
        super(appHost, clientId);
    }

    public Object handleMessage(WorkerMessage message) {
        BridgeFactory bridgeFactory = BridgeRegistry.getFactory(message.apiName);
        // An unregistered api yields null before any promise is created, so nothing is settled.
        if (bridgeFactory == null) {
            return null;
        }
        Promise3 bridgeCallback = new Promise3(appHost.getId(), clientId, message.apiName, message.methodName, message.params);
        WXSDKInstance wmlSdkInstance = resolveSdkInstance(clientId);
        if (wmlSdkInstance == null) {
            WXLogUtils.e("windmill", "InnerBridgeInvoker::invokeBridge:: getWXSDKInstance is null, clientId is " + clientId);
            return null;
        }
        WeexResultRelay weexResultRelay = new WeexResultRelay(wmlSdkInstance, bridgeCallback);
        weexResultRelay.setContext(wmlSdkInstance.getContext())
                .setName(wmlSdkInstance.getBundleUrl())
                .setListener(new EventDispatchListener(appHost.getId(), clientId));
        JSONObject params;
        try {
            // The message's callbackId carries the call's JSON argument object. If parsing fails,
            // the promise is rejected with status FAILED and an explanatory message, and the
            // bridge is never invoked.
            params = JSONObject.parseObject(message.callbackId);
        } catch (Throwable t) {
            t.printStackTrace();
            rejectFailed(bridgeCallback, "params is not a json object");
            return null;
        }

        try {
            JSBridge bridge = bridgeCache.get(message.apiName);
            if (bridge == null) {
                bridge = bridgeFactory.createBridge();
                bridgeCache.put(message.apiName, bridge);
            }
            // The method is looked up by name on the factory and invoked with the cached bridge as
            // receiver, the parsed params and the relay; its return value is passed back, while
            // any exception is printed, rejects the promise with status FAILED and yields null.
            return bridgeFactory.findBridge(message.methodName).invoke(bridge, params, weexResultRelay);
        } catch (Exception e) {
            e.printStackTrace();
            rejectFailed(bridgeCallback, "invoke bridge failed: " + e);
        }
        return null;
    }

    private static void rejectFailed(Promise3 bridgeCallback, String message) {
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("status", "FAILED");
        errorMap.put("message", message);
        bridgeCallback.reject(errorMap);
    }


    public void release() {
        super.release();
        // Each cached bridge gets onDestroy before the map is cleared, so a call after release
        // builds fresh bridges.
        if (bridgeCache != null) {
            for (Map.Entry<String, JSBridge> entry : bridgeCache.entrySet()) {
                JSBridge bridge = entry.getValue();
                bridge.onDestroy();
            }
            bridgeCache.clear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent is replaced by an empty one so the request and result codes can
        // still be broadcast within the app; the base class still receives the original data,
        // possibly null.
        Intent broadcastIntent = data;
        if (broadcastIntent == null) {
            broadcastIntent = new Intent();
        }
        broadcastIntent.putExtra("requestCode", requestCode);
        broadcastIntent.putExtra("resultCode", resultCode);
        LocalBroadcastManager.getInstance(appHost.getContext()).sendBroadcast(broadcastIntent);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
