/*
 * Lets a mini app's JS store and read values held in memory on its WMLAppHost, keyed by
 * string. Both methods first require that the call came from a WMLAppHost, then validate the
 * map. Each call answers through the callback exactly once, either with success or through
 * callError.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.module.base.JSBridgeMethod;

import java.util.Map;

import taurus.JSInvokeContext;
import taurus.WMLAppHost;

/**
 * 存储方法有关的JSBridge
 */
public class MemoryStorage extends ContainerBaseBridge {

    /**
     * 存储内存数据
     * @param data 参数列表
     * {
     *     key: "mykey001",
     *     value: "screct info"
     * }
     * @param callback 结果callback
     */
    @JSBridgeMethod(uiThread = true)
    public void setItem(Map<String, Object> data, JSInvokeContext callback) {
        // Storage lives on the mini-app context, so calls from any other context are refused in
        // the else branch.
        if (callback.getContext() instanceof WMLAppHost) {

            if (data == null || data.isEmpty()) {
                callError(callback, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
                return;
            }

            // A key that is present but mapped to null is treated the same as a missing key.
            if (data.get("key") == null) {
                callError(callback, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数" + " key");
                return;
            }

            // Null values are rejected, so a null can never be stored through this method.
            if (data.get("value") == null) {
                callError(callback, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数" + " value");
                return;
            }

            String key = (String) data.get("key");
            Object value = data.get("value");

            ((WMLAppHost) callback.getContext()).putMemoryStorage(key, value);
            // Success carries an empty string rather than the stored value.
            callback.success((Object) "");
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
            return;
        }

    }

    /**
     *
     * @param callback 结果callback
     */
    @JSBridgeMethod(uiThread = true)
    public void getItem(Map<String, Object> data, JSInvokeContext callback) {
        if (callback.getContext() instanceof WMLAppHost) {

            if (data == null || data.isEmpty()) {
                callError(callback, WMLError.ErrorType.PARAM_ERROR.errorCode, WMLError.ErrorType.PARAM_ERROR.errorMsg);
                return;
            }

            if (data.get("key") == null) {
                callError(callback, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数" + " key");
                return;
            }

            String key = (String) data.get("key");
            // Whatever getMemoryStorage returns is handed to success unchanged, and no not-found
            // error is raised here.
            callback.success(((WMLAppHost) callback.getContext()).getMemoryStorage(key));
        } else {
            callError(callback, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
            return;
        }

    }
}
