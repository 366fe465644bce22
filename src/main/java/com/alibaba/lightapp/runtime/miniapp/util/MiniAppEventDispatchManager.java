/*
 * Sends a named event with its data to the script of a mini-app page. The appId form targets the
 * mini-app page in front: any page for an empty app id, otherwise only a page of that app.
 */
package com.alibaba.lightapp.runtime.miniapp.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.service.H5Service;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

public class MiniAppEventDispatchManager {

    public static void dispatchEvent(H5Page page, String eventName, JSONObject data) {
        if (page == null || TextUtils.isEmpty(eventName) || page.getBridge() == null) {
            return;
        }
        page.getBridge().sendDataWarpToWeb(eventName, data != null ? data : new JSONObject(), null);
    }

    public static void dispatchEvent(String appId, String eventName, JSONObject data) {
        H5Service h5Service = H5Utils.findServiceByInterface(H5Service.class.getName());
        if (h5Service == null) {
            return;
        }
        H5Page page = h5Service.getTopH5Page();
        if (page == null) {
            return;
        }
        if (!TextUtils.isEmpty(appId) && !TextUtils.equals(appId, MiniAppUtil.getAppId(page))) {
            return;
        }
        dispatchEvent(page, eventName, data);
    }
}
