/*
 * Exposes device actions to a light-app page: listing the devices where the user is logged in,
 * kicking one out, and reading or writing the "wk_xpn"/"switch" cloud setting. The list and
 * kick-out actions are asynchronous. When the context is an Activity they wrap their DataCallback
 * with Tracker2, return furtherResponse, and reply through req.callbackId. The two XPN actions
 * share one setting and encode it as "1" or "0", so setNeedXPN and getNeedXPN must keep the same
 * encoding.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.DataSourceEnum;
import com.alibaba.android.dingtalk.userbase.model.DeviceLoginInfoObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.wukong.settings.CloudSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.AppContextHolder;
import taurus.DataCallback;
import taurus.CloudSettingHelper;
import taurus.Tracker2;
import taurus.JsonUtils3;

/**
 * 设备相关功能
 */
public class Device extends Plugin {

    /**
     * 获取用户登录的设备
     * req
     * {
     * "loadFromServer": true/false, 当前是否从网络获取，如果不传默认为false
     * }
     * <p>
     * 结果放在 "devicesList" 中返回
     */
    @PluginAction
    public ActionResponse getAllDevicesLoggedIn(final ActionRequest req) {
        if (req == null || req.args == null) {
            // A null request or args fails synchronously with code 2.
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }
        // A missing flag means false, which selects LOCAL_OR_RPC below. Only true forces
        // DataSourceEnum.RPC.
        boolean loadFromServer = req.args.optBoolean("loadFromServer", false);
        DataCallback<DeviceLoginInfoObject> cb = new DataCallback<DeviceLoginInfoObject>() {
            @Override
            public void onDataReceived(DeviceLoginInfoObject deviceLoginInfoObject) {
                if (deviceLoginInfoObject == null) {
                    failWithTrace("getAllDevicesLoggedIn deviceLoginInfoObject == null", req.callbackId);
                    return;
                }

                // The device list is serialized by JsonUtils3 and then parsed back into a
                // JSONArray, so "devicesList" is nested as an array and not as a string.
                String messagesString = JsonUtils3.toJson(deviceLoginInfoObject.deviceList);
                if (TextUtils.isEmpty(messagesString)) {
                    // An empty serialization is reported as a failure, not as an empty list.
                    failWithTrace("loadCardSubMessages messagesString is empty", req.callbackId);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // new JSONArray throws JSONException when the serialized text is not a JSON
                    // array, and the catch turns that into a failure.
                    jsonObject.put("devicesList", new JSONArray(messagesString));
                    success(jsonObject, req.callbackId);
                } catch (JSONException e) {
                    failWithTrace("getAllDevicesLoggedIn put jsonObject error =" + e.getMessage(), req.callbackId);
                }
            }

            @Override
            public void onException(String s, String s1) {
                // Only the reason s1 is forwarded to failWithTrace, and the code s is not passed
                // on.
                failWithTrace(s1, req.callbackId);
            }

            @Override
            public void onProgress(Object deviceLoginInfoObject, int i) {

            }
        };

        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            cb = Tracker2.getInstance().newCallback(cb, DataCallback.class, activity);
        }

        ContactInterface.getInterfaceImpl().fetchLoginStatusDevices(loadFromServer ? DataSourceEnum.RPC : DataSourceEnum.LOCAL_OR_RPC, cb);


        return ActionResponse.furtherResponse();
    }

    /**
     * 设置是否需要专有推送
     */
    @PluginAction
    public ActionResponse setNeedXPN(final ActionRequest request) {
        if (request == null || request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }
        final boolean need = request.args.optBoolean("need", false);
        // need is stored as "1" or "0" with scope ALL, the same encoding that getNeedXPN reads
        // back.
        CloudSettingHelper.getInstance().setValue("wk_xpn", "switch", need ? "1" : "0", CloudSetting.EffectScopeType.ALL);

        JSONObject jsonObject = new JSONObject();
        // Success carries an empty JSON object.
        return new ActionResponse(ActionResponse.Status.OK, jsonObject);
    }

    /**
     * 获取是否需要专有推送
     * 默认走专有推送
     */
    @PluginAction
    public ActionResponse getNeedXPN(final ActionRequest request) {
        // Any stored value other than "0", including a missing one, counts as needed. For example,
        // null gives true, "1" gives true and "0" gives false.
        final boolean need = !"0".equals(CloudSettingHelper.getInstance().getValue("wk_xpn", "switch"));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("need", need);
            return new ActionResponse(ActionResponse.Status.OK, jsonObject);
        } catch (JSONException e) {
            return new ActionResponse(ActionResponse.Status.ERROR, "json error");
        }
    }

    /**
     * 踢出设备
     */
    @PluginAction
    public ActionResponse kickOut(final ActionRequest req) {
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }
        // A missing deviceId or appKey becomes an empty string through optString and is still
        // passed to logout.
        String deviceId = req.args.optString("deviceId");
        String appKey = req.args.optString("appKey");

        DataCallback<Void> cb = new DataCallback<Void>() {
            @Override
            public void onDataReceived(Void aVoid) {
                // After a successful logout, XPN is registered again using the application
                // context, not the page context.
                MainModuleInterface.getInterfaceImpl().registerXpn(AppContextHolder.getInstance().getContext(), true);
                JSONObject jsonObject = new JSONObject();
                success(jsonObject, req.callbackId);
            }

            @Override
            public void onException(String s, String s1) {
                failWithTrace(s1, req.callbackId);
            }

            @Override
            public void onProgress(Object aVoid, int i) {

            }
        };

        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            cb = Tracker2.getInstance().newCallback(cb, DataCallback.class, activity);
        }

        ContactInterface.getInterfaceImpl().logout(deviceId, appKey, cb);
        return ActionResponse.furtherResponse();
    }
}
