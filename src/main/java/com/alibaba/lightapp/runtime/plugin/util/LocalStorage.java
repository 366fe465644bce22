/*
 * Lets a web page get, set and remove strings in the app's JSON key-value store through
 * ContactInterface. The request's name is used directly as the key, with no domain prefix and no
 * size tracking. An empty key or null args leads to fail with ERR_JSON. getItem answers through
 * the callback, while setItem and removeItem return an OK response synchronously.
 */
package com.alibaba.lightapp.runtime.plugin.util;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.Logger2;

/**
 * 本地存储操作
 *
 */
public class LocalStorage extends Plugin {

    /**
     * The argument names the page uses for the key and the value; JSON_VALUE is also the field in
     * getItem's reply.
     */
    public static final String JSON_KEY = "name";
    public static final String JSON_VALUE = "value";
    public static final int ERR_JSON = 2;
    public static final int ERR_UNKNOWN = 3;
    private static final String TAG = LocalStorage.class.getSimpleName();

    /**
     * 以指定key获取本地存储的数据
     * @param req key name:string
     */
    @PluginAction(async = false)
    public ActionResponse getItem(final ActionRequest req) {
        JSONObject args = req.args;
        if (args != null) {
            try {
                String key = args.optString(JSON_KEY);
                // An empty or missing key falls through to the same "request args is null" failure
                // as null args.
                if(!TextUtils.isEmpty(key)) {
                    String value = ContactInterface.getInterfaceImpl().getJsonContentByKey(key);
                    JSONObject jsonObj = new JSONObject();
                    // A missing key is returned as "", so the page sees the same thing for absent
                    // and empty values.
                    jsonObj.put(JSON_VALUE, value == null ? "" : value);
                    success(jsonObj, req.callbackId);
                    // The key and value are written to the debug log.
                    Logger2.debug(TAG, "key=" + key);
                    Logger2.debug(TAG, "value=" + value);
                    return ActionResponse.furtherResponse();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Code 3 is used for a failure while building the reply, and code 2 for bad
                // arguments.
                fail(buildErrorResult(ERR_UNKNOWN, e.getMessage()), req.callbackId);
                return ActionResponse.furtherResponse();
            }
        }
        fail(buildErrorResult(ERR_JSON, "request args is null"), req.callbackId);
        return ActionResponse.furtherResponse();
    }

    /**
     * 保存本地数据
     * @param req key name:string，value value:string
     */
    @PluginAction(async = true)
    public ActionResponse setItem(final ActionRequest req) {
        JSONObject args = req.args;
        if (args != null) {
            String key = args.optString(JSON_KEY);
            // A missing value becomes "", which is stored as is.
            String value = args.optString(JSON_VALUE);
            Logger2.debug(TAG, "key=" + key);
            Logger2.debug(TAG, "value=" + value);
            if(!TextUtils.isEmpty(key)) {
                //TODO 插入数据错误时，给回调
                ContactInterface.getInterfaceImpl().insertOrReplaceJson(key, value);
                // OK is returned without using the callback, whatever the store's insert result.
                return new ActionResponse(ActionResponse.Status.OK);
            }
        }
        fail(buildErrorResult(ERR_JSON, "request args is null"), req.callbackId);
        return ActionResponse.furtherResponse();
    }

    /**
     * 清除指定key的缓存数据
     * @param req key name：string
     */
    @PluginAction(async = true)
    public ActionResponse removeItem(final ActionRequest req) {
        JSONObject args = req.args;
        if (args != null) {
            String key = args.optString(JSON_KEY);
            Logger2.debug(TAG, "key=" + key);
            if(!TextUtils.isEmpty(key)) {
                //TODO 删数据错误时，给回调
                ContactInterface.getInterfaceImpl().deleteJsonContentByKey(key);
                // OK is returned whether or not the key existed.
                return new ActionResponse(ActionResponse.Status.OK);
            }
        }
        fail(buildErrorResult(ERR_JSON, "request args is null"), req.callbackId);
        return ActionResponse.furtherResponse();
    }
}
