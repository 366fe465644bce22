/*
 * Headless Weex instance: it has no root view, reports the app id as its instance id, and
 * registers itself with the Weex render manager as soon as its ids are set. JS exceptions and
 * render errors are logged and passed to an optional event callback. The callback is read into a
 * local before each use, and destroy clears it before the parent teardown, so errors raised during
 * teardown do not reach it.
 */
package com.taobao.windmill.rt.weex.app;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.taobao.weex.WXSDKManager;

import java.util.Map;

import taurus.PageHostWithCallback;
import taurus.WindmillPageListener;

/**
 * the class for making weex render in service
 */
public class DummySDKInstance extends WMLSDKInstance implements PageHostWithCallback {

    public DummySDKInstance(Context context) {
        super(context);
    }

    //dummy's id should equal to related WMLSDKInstance
    @Override
    public String getInstanceId() {
        // The inherited getNativeInvokeHelper builds its helper from getInstanceId, so native
        // calls from this instance are tagged with the app id.
        return getAppId();
    }

    @Override
    public void setIds(String appId, String clientId) {
        // The ids must be stored first; registration reads getInstanceId, which is the app id, and
        // would register under null otherwise.
        super.setIds(appId, clientId);
        //regsiter this instance to avoid invoke null in some case
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(this);
    }

    @Override
    public View getRootView() {
        // No view is produced; this instance renders without UI.
        return null;
    }

    @Override
    public void onJSException(String errCode, String errMsg, String jsStack) {
        Log.e("DummySDKInstance", "JS Exception: " + errCode + ", " + errMsg + ", " + jsStack);
        // A local copy keeps a concurrent setMessageReceiver(null) or destroy from causing a null
        // call between check and use.
        WindmillPageListener.EventCallback listener = this.listener;
        if (listener != null) {
            // JS exceptions use the three-argument callback so the JS stack is included; render
            // errors below use the two-argument one.
            listener.onEventReceivedWithData(errCode, errMsg, jsStack);
        }
    }

    @Override
    public void onRenderError(String errCode, String errMsg) {
        Log.e("DummySDKInstance", "JS Error: " + errCode + ", " + errMsg);
        WindmillPageListener.EventCallback listener = this.listener;
        if (listener != null) {
            listener.onEventReceived(errCode, errMsg);
        }
    }

    private WindmillPageListener.EventCallback listener;

    @Override
    public void setMessageReceiver(WindmillPageListener.EventCallback eventCallback) {
        // Replaces any earlier callback; passing null stops error forwarding.
        this.listener = eventCallback;
    }

    @Override
    public void fireGlobalEventCallback(String s, Map<String, Object> map) {
        // Pure pass-through to the parent behaviour.
        super.fireGlobalEventCallback(s, map);
    }

    @Override
    public synchronized void destroy() {
        // Cleared before super.destroy so callbacks fired during teardown are dropped.
        listener = null;
        super.destroy();
    }
}
