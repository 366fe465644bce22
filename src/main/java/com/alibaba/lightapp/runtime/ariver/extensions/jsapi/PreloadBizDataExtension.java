/*
 * Serves the bridge call getBackgroundFetchData, which hands a page the data preloaded in the
 * background for its app. A result object holding type, page and query is built first. The method
 * then looks up a store entity under a key made from type, app id and app version. If an entity is
 * already stored, it is merged in and sent at once. Otherwise the method checks that a preload
 * task exists, and then either answers "pending" or registers a store callback that fills and
 * sends the same result object once the entity arrives.
 */
package com.alibaba.lightapp.runtime.ariver.extensions.jsapi;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.resource.bizpreload.common.PreloadUtils;
import com.alibaba.lightapp.runtime.ariver.resource.bizpreload.impl.PreloadStoreImpl;
import com.alibaba.lightapp.runtime.ariver.resource.bizpreload.impl.task.PreloadTaskFactory;
import com.alibaba.lightapp.runtime.ariver.resource.bizpreload.impl.task.PreloadTaskFactoryManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import taurus.JsonUtils3;

public class PreloadBizDataExtension implements BridgeExtension {

    private static final String TAG = "PreloadBizDataExtension";
    /**
     * Keys of the JSON object sent back to the page.
     */
    private static final String RET_KEY_STATUS = "status";
    private static final String RET_KEY_TYPE = "type";
    private static final String RET_KEY_PAGE = "page";
    private static final String RET_KEY_QUERY = "query";
    private static final String RET_KEY_TIME_STAMP = "timeStamp";
    private static final String RET_KEY_FETCHED_DATA = "fetchedData";
    /**
     * Returned both for an empty type and for a missing preload task.
     */
    private static final int ERROR_CODE_SWITCH_OFF = 2;

    /**
     * Status values placed under "status". 0 means the fetched data parsed without a failure flag.
     * 1 means a task exists but the caller chose not to wait. 2 means the data was flagged failed
     * or was not a JSON object.
     */
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_PENDING = 1;
    private static final int STATUS_FAIL = 2;

    @ActionFilter
    public void getBackgroundFetchData(@BindingNode(Page.class) Page page, @BindingCallback final BridgeCallback callback, @BindingParam(value = "type")String type, @BindingParam(value = "wait") boolean wait) {
        if (TextUtils.isEmpty(type)) {
            callback.sendBridgeResponse(new BridgeResponse.Error(ERROR_CODE_SWITCH_OFF, "param type error!"));
            return;
        }
        App app = page.getApp();
        if (app == null) {
            // 1000006 is used both when the page has no app and when the app id is empty.
            callback.sendBridgeResponse(new BridgeResponse.Error(1000006, "app not found!"));
            return;
        }
        String appId = app.getAppId();
        if (TextUtils.isEmpty(appId)) {
            callback.sendBridgeResponse(new BridgeResponse.Error(1000006, "appId not found"));
            return;
        }
        String appVersion = app.getAppVersion();
        // Built before the lookup and kept final, so the immediate path and the callback path send
        // the same object.
        final JSONObject ret = genResultObj(app, type);
        final String dataStoreKey = PreloadUtils.INSTANCE.getDataStoreKey(type, appId, appVersion);
        final PreloadStoreImpl.Entity entity = PreloadStoreImpl.getInstance().getEntity(dataStoreKey);
        MiniLogger.tracePreload(TAG, "get from store, entity =", entity, ", dataStoreKey =", dataStoreKey, ", type =", type, ", wait =", wait);
        // An entity already in the store is returned immediately, whatever the value of wait.
        if (entity != null) {
            processResult(ret, entity, callback);
        } else {
            PreloadTaskFactory factory = PreloadTaskFactoryManager.getInstance().getFactory(appId);
            // Without a factory for the app, or a task for this type, nothing will fill the key,
            // so the call fails now instead of waiting.
            if (factory == null || !factory.hasTask(type)) {
                MiniLogger.tracePreload(TAG, "no task found, factory =", String.valueOf(factory));
                callback.sendBridgeResponse(new BridgeResponse.Error(ERROR_CODE_SWITCH_OFF, "task not found"));
                return;
            }
            if (!wait) {
                // The pending reply carries only type, page, query and status; there is no
                // fetchedData or timeStamp.
                ret.put(RET_KEY_STATUS, STATUS_PENDING);
                callback.sendJSONResponse(ret);
                return;
            }
            MiniLogger.tracePreload(TAG, "wait task end");
            // The callback is registered by the same data-store key. When the store delivers the
            // entity, the held result is completed and sent.
            PreloadStoreImpl.getInstance().registerCallback(dataStoreKey, new PreloadStoreImpl.ICallback() {
                @Override
                public void onResult(PreloadStoreImpl.Entity entity) {
                    MiniLogger.tracePreload(TAG, "result recv, entity =", entity);
                    processResult(ret, entity, callback);
                }
            });
        }
    }

    private void processResult(JSONObject ret, PreloadStoreImpl.Entity entity, BridgeCallback callback) {
        fillResultWithEntity(ret, entity);
        callback.sendJSONResponse(ret);
    }

    /**
     * Decodes entity.data with the platform default charset and parses it as JSON. For example,
     * {"a":1,"__failed__":true} yields status 2 and fetchedData "{\"a\":1}". {"a":1} yields status
     * 0. Unparseable data yields status 2 and fetchedData "". fetchedData is always sent as a
     * string, not a nested object.
     */
    public static void fillResultWithEntity(JSONObject ret, PreloadStoreImpl.Entity entity) {
        JSONObject fetchedDataObj = JsonUtils3.parseObject(new String(entity.data));
        String fetchedData;
        int status;
        if (fetchedDataObj != null) {
            // getBooleanValue reads a missing flag as false, so data without "__failed__" counts
            // as success.
            status = fetchedDataObj.getBooleanValue("__failed__") ? STATUS_FAIL : STATUS_SUCCESS;
            // The internal flag is removed so it never reaches the page.
            fetchedDataObj.remove("__failed__");
            fetchedData = fetchedDataObj.toJSONString();
        } else {
            MiniLogger.tracePreload(TAG, "processResult fetchedData == null");
            fetchedData = "";
            status = STATUS_FAIL;
        }
        ret.put(RET_KEY_STATUS, status);
        ret.put(RET_KEY_FETCHED_DATA, fetchedData);
        ret.put(RET_KEY_TIME_STAMP, entity.time);
    }


    public static JSONObject genResultObj(App app, String type) {
        // Page and query come from the app's start params. Bundle.getString returns null for a
        // missing key, so page can be null. Without a bundle, page stays "" and query is null.
        Bundle bundle = app.getStartParams();
        String page = "";
        JSONObject queryObj = null;
        if (bundle != null) {
            page = bundle.getString("page");
            String query = bundle.getString("query");
            // Converts the raw query string into a JSON object before it is placed under "query".
            queryObj = com.alibaba.lightapp.runtime.ariver.resource.bizpreload.PreloadUtils.query2Json(query);
        }
        JSONObject ret = new JSONObject();
        ret.put(RET_KEY_TYPE, type);
        ret.put(RET_KEY_PAGE, page);
        ret.put(RET_KEY_QUERY, queryObj);
        return ret;
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
