package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.Collections;
import java.util.List;

@RegisterPlugin("dingtalk_openapi_native_bridge")
public class OpenApiBridge2 extends OpenApiBridge {

    private ApiAuthProvider authChecker;
    private final NativeAuthContainer authCheckerFactory = new NativeAuthContainer();


    @Override
    public void attach(OpenApiManager manager) {
        super.attach(manager);
        authChecker = authCheckerFactory.getNativeAuthHandler();
        if (authChecker == null) {
            authChecker = new DefaultApiAuthProvider();
        }
        authChecker.initialize();
    }

    private OpenApiModule findSupportedModule(String api, boolean sync) {
        for (OpenApiModule module : manager.getOpenApis()) {
            if (module != null && module.isSupportApi(api, sync)) {
                return module;
            }
        }
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public ApiResponse invokeSync(String bundleId, final ApiRequest request) {
        OpenApiModule module = findSupportedModule(request.api, true);

        if (module == null) {
            ExtensionLogger.logInfo("no supported sync api found: " + request.api);
            return new ApiResponse(ApiResponse.Type.ERROR, 1001);
        }

        return module.process(bundleId, request);
    }

    public void invokeAsync(final String bundleId, final ApiRequest request, final ApiCallback<ApiResponse> callback) {
        final OpenApiModule module = findSupportedModule(request.api, false);

        if (module == null) {
            callback.onException("1", "no supported async api found: " + request.api);
            return;
        }

        authChecker.queryAuthInfo(bundleId, Collections.singletonList(request.api), new ApiCallback<List<ApiAuthInfo>>() {
            @Override
            public void onSuccess(List<ApiAuthInfo> authInfoList) {
                ApiAuthInfo authInfo = null;
                for (ApiAuthInfo info : authInfoList) {
                    if (TextUtils.equals(request.api, info.name)) {
                        authInfo = info;
                        break;
                    }
                }

                if (authInfo == null) {
                    callback.onException("3", "auth info is invalid!");
                    return;
                } else if (!authInfo.validateResult) {
                    callback.onException("7", "has no permission for api " + request.api);
                    return;
                }

                module.process(bundleId, request, callback);
            }

            @Override
            public void onException(String s, String s1) {
                callback.onException(s, s1);
            }
        });
    }
}
