/*
 * Routes ActionResponse results back to JavaScript through H5BridgeContext objects stored in two
 * maps. mCallbacks is keyed by bridge id and filled by setCallback; mInternalBridgeContexts holds
 * one context at a time until resetInternalBridgeContext. buildResult turns each response into a
 * fastjson object with success and content fields, used by both callback paths. dispatchEvent
 * sends events to the topmost H5 page instead of a stored context. Host lifecycle calls reach
 * PluginManager only when a feature flag read at construction is open.
 */
package com.alibaba.lightapp.runtime;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.service.H5Service;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import taurus.JsonUtils3;

/**
 * This manager will keep holding multiple H5BridgeContext map.
 */
public class MiniappPluginManager extends PluginManager {

    private static final String TAG = "MiniappPluginManager";
    private static final String RESULT_KEY_SUCCESS = "success";
    private static final String RESULT_KEY_CONTENT = "content";
    /**
     * Both maps are ConcurrentHashMap, which rejects null keys and values, so a null key or
     * callback passed to the setters or getters throws.
     */
    private Map<String, H5BridgeContext> mInternalBridgeContexts = new ConcurrentHashMap<>();
    private Map<String, H5BridgeContext> mCallbacks = new ConcurrentHashMap<>();
    private boolean mHandleHostLifeCycleChange = false;

    public MiniappPluginManager(IPluginManagerContext ctx) {
        super(ctx);
        // Read once here, so flipping the flag later does not affect an existing manager.
        mHandleHostLifeCycleChange = RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_handle_plugin_life_cycle_change", true);
    }

    public void setCallback(String key, H5BridgeContext callback) {
        mCallbacks.put(key, callback);
    }

    public H5BridgeContext getBridgeContext(String callbackId) {
        return mCallbacks.get(callbackId);
    }

    public void setInternalCallback(String key, H5BridgeContext callback) {
        // Only the first key stored after a reset is kept; later keys are ignored until
        // resetInternalBridgeContext empties the map, so at most one entry exists.
        if (mInternalBridgeContexts.isEmpty()) {
            mInternalBridgeContexts.put(key, callback);
        }
    }

    public void resetInternalBridgeContext() {
        mInternalBridgeContexts.clear();
    }

    @Override
    public void dispatchEvent(String event, JSONObject obj) {

        H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        if (h5Service != null) {
            H5Page topH5Page = h5Service.getTopH5Page();
            if (topH5Page != null) {
                try {
                    // The org.json object is converted to fastjson by reparsing its string form. A
                    // null obj sends the event with null data, and parse or send errors are logged
                    // instead of propagated.
                    topH5Page.sendEvent(event, obj != null ? com.alibaba.fastjson.JSONObject.parseObject(obj.toString()) : null);
                } catch (Exception e) {
                    e.printStackTrace();
                    MiniLogger.traceApi(TAG, "dispatchEvent exception: ", e.getMessage());
                }
            }
        }
    }

    @Override
    public void doCallbackToJs(ActionResponse resp, String bridgeId) {

        if (mCallbacks != null && !TextUtils.isEmpty(bridgeId)) {
            H5BridgeContext h5BridgeContext = mCallbacks.get(bridgeId);
            if (h5BridgeContext != null) {
                boolean keepCallback = resp.getKeepCallback();
                com.alibaba.fastjson.JSONObject retObj = buildResult(resp);

                // With this switch on, a kept callback is tagged "_keepcb_": true and stays in the
                // map for later responses, while a final result removes it.
                if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_511x_result_keep_callbak", true)) {
                    if (keepCallback) {
                        retObj.put("_keepcb_", true);
                        h5BridgeContext.sendBridgeResultWithCallbackKept(retObj);
                    } else {
                        h5BridgeContext.sendBridgeResult(retObj);
                        mCallbacks.remove(bridgeId);
                    }
                } else {
                    if (keepCallback) {
                        h5BridgeContext.sendBridgeResultWithCallbackKept(retObj);
                    } else {
                        h5BridgeContext.sendBridgeResult(retObj);
                    }
                    // With the switch off, the entry is removed even when keepCallback is true, so
                    // a second response for the same id finds no context.
                    mCallbacks.remove(bridgeId);
                }
            }
        }
    }

    @Override
    public void doCallbackToJsWithInternalBridgeContext(ActionResponse resp, String callbackId) {
        // Unlike doCallbackToJs, this path never removes the context, so the same internal context
        // can receive any number of results.
        if (resp != null && !TextUtils.isEmpty(callbackId)) {
            if (mInternalBridgeContexts != null && !mInternalBridgeContexts.isEmpty()) {
                H5BridgeContext h5BridgeContext = mInternalBridgeContexts.get(callbackId);
                if (null != h5BridgeContext) {
                    com.alibaba.fastjson.JSONObject result = buildResult(resp);
                    if (resp.getKeepCallback()) {
                        h5BridgeContext.sendBridgeResultWithCallbackKept(result);
                    } else {
                        h5BridgeContext.sendBridgeResult(result);
                    }
                }
            } else {
                MiniLogger.traceApp(TAG, "doCallbackToJsWithInternalBridgeContext : mInternalBridgeContexts map is empty");
            }
        } else {
            MiniLogger.traceApp(TAG, "doCallbackToJsWithInternalBridgeContext : callback id is null or ActionResponse is null");
        }
    }

    private com.alibaba.fastjson.JSONObject buildResult(ActionResponse resp) {
        com.alibaba.fastjson.JSONObject retObj = new com.alibaba.fastjson.JSONObject();

        ActionResponse.Status status = resp.getStatus();
        // OK and NO_RESULT map to success true and ERROR to false; any other status leaves success
        // absent.
        if (ActionResponse.Status.OK == status || ActionResponse.Status.NO_RESULT == status) {
            retObj.put(RESULT_KEY_SUCCESS, true);
        } else if (ActionResponse.Status.ERROR == status) {
            retObj.put(RESULT_KEY_SUCCESS, false);
        }

        // content讲道理是个json字符串（ga_4731x_enable_h5_ret_json_string），
        // 其他类型这里统一转为String，适配前端逻辑
        String content = null;
        Object message = resp.getMessage();
        // With this switch on, a String that is already JSON passes through unchanged. A non-JSON
        // String goes through JsonUtils3.toJsonString, falling back to toString if that returns
        // null. Either way a null message becomes "", so an OK response with no message yields
        // {"success":true,"content":""}.
        if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_4731x_enable_h5_ret_json_string")) {
            if (message instanceof String) {
                // string是json
                content = (String) message;
                if (!RuntimeUtil.isJSONString(content)) {
                    // string不是json，尝试转换
                    content = JsonUtils3.toJsonString(message);
                    if (content == null) {
                        // 没转换成功
                        content = message.toString();
                    }
                }
            } else {
                // 不是string
                if (message == null) {
                    content = "";
                } else {
                    content = message.toString();
                }
            }
        } else {
            if (message == null) {
                content = "";
            } else {
                content = message.toString();
            }
        }
        retObj.put(RESULT_KEY_CONTENT, content);

        return retObj;
    }

    @Override
    public void handleCreate() {
        // Each lifecycle override forwards to PluginManager only when mHandleHostLifeCycleChange
        // is set; otherwise the event is dropped here.
        if(mHandleHostLifeCycleChange) {
            super.handleCreate();
        }
    }

    @Override
    public void handleNewIntent(Intent intent) {
        if(mHandleHostLifeCycleChange) {
            super.handleNewIntent(intent);
        }
    }

    @Override
    public void handleResume() {
        if(mHandleHostLifeCycleChange) {
            super.handleResume();
        }
    }

    @Override
    public void handlePause() {
        if(mHandleHostLifeCycleChange) {
            super.handlePause();
        }
    }

    @Override
    public void handleDestroy() {
        if(mHandleHostLifeCycleChange) {
            super.handleDestroy();
        }
    }

    @Override
    public void updateContext(Context context) {
        // updateContext follows the same flag, so with it off the new context is not passed to
        // PluginManager.
        if(mHandleHostLifeCycleChange) {
            super.updateContext(context);
        }
    }
}
