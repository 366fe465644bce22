/*
 * The open API through which an extension starts its authorisation: it asks the server
 * (AuthApiRequester) whether the bundle may call the JS and native APIs it names ("jsApiList",
 * "nativeApiList", JSON arrays of names), keeps the answers in OpenApiAuthManager for the later
 * checks, and answers with them. Needs no authorisation itself.
 */
package com.alibaba.android.taurus.extension.open.auth;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo;
import com.alibaba.android.taurus.extension.open.auth.model.ApiAuthResponse;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import taurus.ApiResponse2;
import taurus.AuthApiRequester;
import taurus.OpenApiAuthManager;

public class AuthOpenApi extends OpenApiModule {

    public static final OpenApi API_START_REQUEST = new OpenApi("dingtalk.auth.startRequest");

    @Override
    public void init() {
        addApi(API_START_REQUEST);
    }

    @Override
    public void process(final String bundleId, ApiRequest request, final ApiCallback<ApiResponse> callback) {
        if (TextUtils.isEmpty(bundleId)) {
            callback.onException("2", "bundleId is empty!");
            return;
        }
        final List<String> jsApis = names(request, "jsApiList");
        final List<String> nativeApis = names(request, "nativeApiList");
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                request(bundleId, jsApis, nativeApis, callback);
            }
        });
    }

    private static void request(String bundleId, List<String> jsApis, List<String> nativeApis,
            ApiCallback<ApiResponse> callback) {
        try {
            ApiResponse2<ApiAuthResponse> response = AuthApiRequester.requestApiAuth(bundleId, jsApis, nativeApis);
            if (response == null || !response.isSuccess() || response.getData() == null) {
                callback.onException("3", "check permission failed!");
                return;
            }
            ArrayList<ApiAuthInfo> infos = new ArrayList<ApiAuthInfo>();
            if (response.getData().jsApi != null) {
                OpenApiAuthManager.getInstance().setUserAuthInfos(bundleId, response.getData().jsApi);
                infos.addAll(response.getData().jsApi);
            }
            if (response.getData().nativeApi != null) {
                OpenApiAuthManager.getInstance().setBundleAuthInfos(bundleId, response.getData().nativeApi);
                infos.addAll(response.getData().nativeApi);
            }
            callback.onSuccess(new ApiResponse(infos));
        } catch (Exception e) {
            callback.onException("3", "check permission failed!");
        }
    }

    private static List<String> names(ApiRequest request, String key) {
        String value = request.params == null ? null : request.params.get(key);
        return TextUtils.isEmpty(value) ? null : JSON.parseArray(value, String.class);
    }
}
