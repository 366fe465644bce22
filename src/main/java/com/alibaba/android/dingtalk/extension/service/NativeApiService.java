/*
 * The service through which an extension bundle calls the host's native open APIs, synchronously
 * (invoke) or with a callback (invokeAsync), and through which a module may add an API.
 */
package com.alibaba.android.dingtalk.extension.service;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.api.OpenApiModule;

public abstract class NativeApiService extends OpenService {

    public abstract ApiResponse invoke(ApiRequest request);

    public abstract void invokeAsync(ApiRequest request, ApiCallback<ApiResponse> callback);

    /** Adds an API served by the given module; false when the service does not take it. */
    public abstract boolean registerApi(String api, Class<? extends OpenApiModule> moduleClazz);
}
