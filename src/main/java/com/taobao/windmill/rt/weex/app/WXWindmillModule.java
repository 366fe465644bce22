/*
 * Weex module that the provider registers under the name "windmill", linking page JS to the
 * windmill message bridge. postMessage stamps the message with its client id as origin and hands
 * it to WMLBridgeManager, keyed by app and client id. onmessage stores a JS callback and makes the
 * module the owning WMLSDKInstance's message receiver, so queued and later messages reach that
 * callback. destroy detaches the receiver so new messages are buffered again in the instance.
 */
package com.taobao.windmill.rt.weex.app;

import android.util.Log;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

import taurus.PageRenderer;
import taurus.WMLBridgeManager;

/**
 * The api of windmill
 */
public class WXWindmillModule extends WXSDKEngine.DestroyableModule implements PageRenderer.MessageListener2 {
    /**
     * Invoked with invokeAndKeepAlive so the same callback can receive many messages.
     */
    private JSCallback mOnMessageCallback;

    @JSMethod
    public void postMessage(Map<String, Object> message) {
        // Mutates the caller's map; origin is null when the owning instance is not a
        // WMLSDKInstance.
        message.put("origin", getClientId());
        WMLBridgeManager.getInstance().notifyMessage(getAppId(), getClientId(), (Object) message);
        Log.d("WMLModule", "postMessage [" + getAppId() + "#" + getClientId() + "] " + message);
    }

    @JSMethod
    public void onmessage(JSCallback callback) {
        // Stored before registering, because setMessageReceiver may at once flush pending messages
        // into onMessage, which reads this field.
        mOnMessageCallback = callback;
        if (mWXSDKInstance != null && mWXSDKInstance instanceof WMLSDKInstance) {
            ((WMLSDKInstance) mWXSDKInstance).setMessageReceiver(this);
        }
        Log.d("WMLModule", "register onMessage callback [" + getAppId() + "#" + getClientId() + "] ");
    }

    @Override
    public void destroy() {
        // Only detaches from the instance; the stored JS callback is left as it is.
        if (mWXSDKInstance != null && mWXSDKInstance instanceof WMLSDKInstance) {
            ((WMLSDKInstance) mWXSDKInstance).setMessageReceiver((PageRenderer.MessageListener2) null);
        }
    }

    private String getAppId() {
        if (mWXSDKInstance != null && mWXSDKInstance instanceof WMLSDKInstance) {
            return ((WMLSDKInstance) mWXSDKInstance).getAppId();
        }
        // Other instance types carry no windmill ids, so null is returned.
        return null;
    }

    private String getClientId() {
        if (mWXSDKInstance != null && mWXSDKInstance instanceof WMLSDKInstance) {
            return ((WMLSDKInstance) mWXSDKInstance).getClientId();
        }
        return null;
    }

    @Override
    public void onMessage(Object data) {
        JSCallback mOnMessageCallback = this.mOnMessageCallback;
        if (mOnMessageCallback != null) {
            // With no callback registered, the message is only logged.
            mOnMessageCallback.invokeAndKeepAlive(data);
        }
        Log.d("WMLModule", "onMessage [" + getAppId() + "#" + getClientId() + "] " + data);
    }
}
