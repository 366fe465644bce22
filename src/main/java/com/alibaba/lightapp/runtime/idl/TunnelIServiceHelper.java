/*
 * Sends a page's HTTP request through the tunnel service. The page URL goes with the request's
 * extras (key "pageUrl") when the caller did not put it there. Sends a page's mtop call through the
 * same service; a failed call answers in the mtop response form, its ret holding "code::reason".
 */
package com.alibaba.lightapp.runtime.idl;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.idl.model.IsvHttpRequest;
import com.alibaba.lightapp.runtime.idl.model.IsvHttpResponse;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.idl.service.ResultError;

import java.util.HashMap;

import taurus.LoadCallback;
import taurus.ResultCallback13;

public class TunnelIServiceHelper {

    /** fromSafeTunnel and retried are the callers' own flags; they do not change the request. */
    public static void httpOverLwp(IsvHttpRequest request, String pageUrl, boolean fromSafeTunnel, boolean retried,
                                   LoadCallback<IsvHttpResponse> callback) {
        if (request.extra == null) {
            request.extra = new HashMap<>();
        }
        if (pageUrl != null && !request.extra.containsKey("pageUrl")) {
            request.extra.put("pageUrl", pageUrl);
        }
        ServiceFactory.get(TunnelIService.class).httpOverLwp(request, callback);
    }

    /** Answer of an mtop call: the mtop response JSON. */
    public interface ValueCallback<T> {
        void onResult(T result);
    }

    /** activity is the page that asks; the call itself needs none. */
    public static void mtop(Activity activity, String apiData, final ValueCallback<String> callback) {
        ServiceFactory.get(TunnelIService.class).mtop(apiData, new ResultCallback13<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void caught(ResultError error, Throwable throwable) {
                if (callback != null) {
                    JSONArray ret = new JSONArray();
                    ret.add((error != null ? error.code : "-1") + "::" + (error != null ? error.reason
                            : throwable != null ? throwable.getMessage() : ""));
                    JSONObject response = new JSONObject();
                    response.put("ret", ret);
                    callback.onResult(response.toJSONString());
                }
            }
        });
    }
}
