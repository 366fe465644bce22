/*
 * Shared base for the container's JS bridges, giving subclasses one way to reject a call with an
 * error object.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridge;

import taurus.JSInvokeContext;

public class ContainerBaseBridge extends JSBridge {
    /**
     * 封装错误response
     * @param errorCode 错误码
     * @param errorMsg 错误消息
     */
    protected void callError(JSInvokeContext callback, String errorCode, String errorMsg) {
        // A new object is built for every call, so nothing is kept between failures.
        JSONObject response = new JSONObject();
        response.put("errorCode", errorCode);
        response.put("errorMsg", errorMsg);
        callback.failed(response);
    }
}
