/*
 * The H5Bridge of a Weex page (WeexPageImpl). A call from the page's JavaScript (WeexNebulaBridge)
 * goes to native through the container's event dispatch, from the page up to the service's plugins;
 * an event for the page (sendToWeb) becomes a Weex event of the page's butler with the same name
 * and data. Weex events carry no answer back, so a callBack given with one is not called. After
 * onRelease the bridge drops what is sent.
 */
package com.alibaba.lightapp.runtime.eapp.core.container;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.weex.WeexButler;

import dingtalk.alipay.mobile.h5container.api.H5Bridge;
import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5CallBack;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.service.H5Service;
import dingtalk.alipay.mobile.nebula.util.H5Log;
import dingtalk.alipay.mobile.nebula.util.H5ServiceUtils;

import java.util.HashMap;
import java.util.Map;

public class WeexBridgeImpl implements H5Bridge {

    private static final String TAG = "WeexBridgeImpl";

    private WeexPageImpl mPage;

    public WeexBridgeImpl(WeexPageImpl page) {
        mPage = page;
    }

    @Override
    public void sendToNative(H5Event event, H5BridgeContext context) {
        if (event == null) {
            return;
        }
        H5Service service = H5ServiceUtils.getH5Service();
        if (mPage == null || service == null) {
            H5Log.w(TAG, "sendToNative " + event.getAction() + ": page released or no H5Service");
            if (context != null) {
                context.sendError(event, H5Event.Error.UNKNOWN_ERROR);
            }
            return;
        }
        if (event.getTarget() == null) {
            event.setTarget(mPage);
        }
        service.sendEvent(event, context);
    }

    @Override
    public void sendToWeb(H5Event event) {
        if (event != null) {
            sendToWeb(event.getAction(), event.getParam(), null);
        }
    }

    @Override
    public void sendToWeb(String action, JSONObject param, H5CallBack callBack) {
        WeexButler butler = mPage == null ? null : mPage.getWXButler();
        if (butler == null || action == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (param != null) {
            data.putAll(param);
        }
        butler.dispatchEvent(action, data);
    }

    @Override
    public void sendDataWarpToWeb(String action, JSONObject data, H5CallBack callBack) {
        sendToWeb(action, data, callBack);
    }

    public void onRelease() {
        mPage = null;
    }
}
