/*
 * Forwards open-API calls from an extension bundle to the OpenApiBridge2 found through
 * OpenApiManager, either synchronously or with a callback. The bridge is looked up on every call,
 * so a change in its enabled state applies from the next request. setBundleId supplies the bundle
 * id sent to the bridge and the monitor. init supplies the LogService, used only for the
 * disabled-bridge error.
 */
package com.alibaba.android.rimet.extension.openapi.bridge;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.android.dingtalk.extension.service.LogService;
import com.alibaba.android.dingtalk.extension.service.NativeApiService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.MonitorManager;
import taurus.OpenApiBridge2;
import taurus.OpenApiManager;
import taurus.ServiceRegistry2;

@RegisterPlugin("openapi_native_service_impl")
public class OpenApiNativeServiceImpl extends NativeApiService {

    private String bundleId;
    private LogService logService;

    @Override
    public void setBundleId(String bundleId) {
        super.setBundleId(bundleId);
        // Kept locally because invoke, invokeAsync and the monitor reports read this field
        // directly.
        this.bundleId = bundleId;
    }

    @Override
    public void init() {
        // Until init runs, logService stays null; invoke then skips the error log but still
        // returns the error response.
        logService = ServiceRegistry2.getInstance().getService(LogService.class);
    }

    @Override
    public ApiResponse invoke(final ApiRequest request) {
        OpenApiBridge2 apiBridge = OpenApiManager.getInstance().findBridge(OpenApiBridge2.class);
        if(apiBridge != null && apiBridge.isEnabled()){
            return apiBridge.invokeSync(bundleId, request);
        }

        if(logService != null) {
            logService.error("", "native bridge is disabled.");
        }

        // A missing or disabled bridge yields an ERROR response with code 1003, while the async
        // path reports code "3" instead.
        return new ApiResponse(ApiResponse.Type.ERROR, 1003);
    }

    /**
     * callback must be non-null, because every path dereferences it. The wrapper forwards each
     * outcome first and reports it to the monitor afterwards, as true or false, tagged with
     * bundleId and request.api.
     */
    @Override
    public void invokeAsync(final ApiRequest request, final ApiCallback<ApiResponse> callback) {
        OpenApiBridge2 apiBridge = OpenApiManager.getInstance().findBridge(OpenApiBridge2.class);
        if(apiBridge != null && apiBridge.isEnabled()){
            ApiCallback innerCallback = new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    deliverSuccess((ApiResponse) data);
                }

                @Override
                public void onException(String code, String errorMsg) {
                    callback.onException(code, errorMsg);

                    // monitor failure
                    MonitorManager.getInstance().getMonitor().reportApiAccessWithArgs(bundleId, request.api, false, null);
                }

                public void deliverSuccess(ApiResponse response) {
                    callback.onSuccess(response);

                    // monitor success
                    MonitorManager.getInstance().getMonitor().reportApiAccessWithArgs(bundleId, request.api, true, null);
                }
            };

            apiBridge.invokeAsync(bundleId, request, innerCallback);
        }else{
            callback.onException("3", "native bridge is disabled.");
        }
    }

    @Override
    public boolean registerApi(String api, Class<? extends OpenApiModule> moduleClazz) {
        return false;
    }

}
