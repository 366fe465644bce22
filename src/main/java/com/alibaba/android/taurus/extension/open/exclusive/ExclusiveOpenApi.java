/*
 * The open API through which a page calls the exclusive (private deployment) SDK loaded into the
 * app: the call's parameters go to the SDK's invokeApi as one JSON object, and the SDK's result
 * object comes back as the answer (or, when the SDK reports failure, as an error). Needs no
 * authorisation itself.
 */
package com.alibaba.android.taurus.extension.open.exclusive;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.android.rimet.exclusive.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import taurus.ExclusiveSdkProxy;

public class ExclusiveOpenApi extends OpenApiModule {

    public static final OpenApi API_START_REQUEST = new OpenApi("dingtalk.exclusive.startRequest");

    @Override
    public void init() {
        addApi(API_START_REQUEST);
    }

    @Override
    public void process(String bundleId, ApiRequest request, final ApiCallback<ApiResponse> callback) {
        JSONObject params = new JSONObject();
        try {
            if (request.params != null) {
                for (Map.Entry<String, String> entry : request.params.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            callback.onException("2", e.getMessage());
            return;
        }
        ExclusiveSdkProxy.getInstance().dispatchInvokeApi(params, new Callback() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                String data = result == null ? null : result.toString();
                if (success) {
                    callback.onSuccess(new ApiResponse(data));
                } else {
                    callback.onException("3", data);
                }
            }
        });
    }
}
