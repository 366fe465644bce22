/*
 * Shared helpers for mini-app bridge plugins. They read the app id from the page parameters, get
 * the Activity as a Context, and build or send error results. success and failure reply only while
 * JsApiGrayUtils.isFix1000009JsApiError() returns true; otherwise they send nothing.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.flowcontrol.JsApiGrayUtils;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

public class MiniBasePlugin extends H5SimplePlugin {
    private static final String TAG = "MiniBasePlugin";

    /**
     * 从H5Event里面解析miniAppId
     */
    protected String getMiniAppId(H5Event event, H5BridgeContext context) {
        if (event == null) {
            return null;
        }

        H5Page h5Page = event.getH5page();
        // A missing page is reported to the caller with code 10005 as a side effect, so callers
        // that continue after a null result may already have answered the call.
        if (h5Page == null) {
            if(context != null) {
                context.sendError(10005, "page is null");
            }
            return null;
        }

        return H5Utils.getString(h5Page.getParams(), "appId");
    }

    /**
     * 从H5Event里面解析
     */
    protected Context getContext(H5Event event) {
        if (event == null) {
            return null;
        }

        return event.getActivity();
    }

    /**
     * Only builds the payload; the caller must send it.
     */
    protected JSONObject error(String code, String message) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("error", code);
        jsonObject.put("errorMessage", message);
        return jsonObject;
    }

    protected void success(H5BridgeContext context) {
        // With the switch off, the call gets no success reply from this method.
        if (!JsApiGrayUtils.isFix1000009JsApiError()) {
            return;
        }

        if (context != null) {
            context.sendSuccess();
        }
    }

    protected void failure(H5BridgeContext context, int error, String message) {
        if (!JsApiGrayUtils.isFix1000009JsApiError()) {
            return;
        }

        // Same payload shape as error(), but the code is an int and it is sent immediately.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("error", error);
        jsonObject.put("errorMessage", message);
        if (context != null) {
            context.sendBridgeResult(jsonObject);
        }
    }

}
