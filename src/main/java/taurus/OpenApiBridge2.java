/*
 * Dispatches native open-API calls to the first registered module that supports the api in the
 * requested mode, sync or async. Before dispatching, it asks an auth provider whether the calling
 * bundle may use that api. attach must run first, because it picks the provider from
 * NativeAuthContainer or falls back to a default one, and then initializes it. invokeSync blocks
 * on a latch until the provider answers, while invokeAsync continues inside the provider's
 * callback. Both reject with code 3 when no matching auth entry comes back and with 7 when the
 * entry fails validation.
 */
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
import java.util.concurrent.CountDownLatch;

@RegisterPlugin("dingtalk_openapi_native_bridge")
public class OpenApiBridge2 extends OpenApiBridge {

    private ApiAuthProvider authChecker;
    /**
     * May supply no handler, in which case attach uses DefaultApiAuthProvider instead.
     */
    private final NativeAuthContainer authCheckerFactory = new NativeAuthContainer();


    @Override
    public void attach(OpenApiManager manager) {
        // The parent is attached first, then the auth provider is chosen and initialized. Both
        // invoke methods dereference authChecker, so they depend on attach having run.
        super.attach(manager);
        authChecker = authCheckerFactory.getNativeAuthHandler();
        if (authChecker == null) {
            authChecker = new DefaultApiAuthProvider();
        }
        authChecker.initialize();
    }

    private OpenApiModule findSupportedModule(String api, boolean sync) {
        // The manager's module order breaks ties, so the first non-null module that supports the
        // api in the given mode wins. For example, a module that supports the api only
        // asynchronously is skipped by invokeSync.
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

        // An unsupported sync api returns error 1001 without asking the auth provider.
        if (module == null) {
            ExtensionLogger.logInfo("no supported sync api found: " + request.api);
            return new ApiResponse(ApiResponse.Type.ERROR, 1001);
        }

        // 同步调用同样要先鉴权：等待鉴权结果，与异步调用一样拒绝无权限的bundle
        SyncAuthCallback auth = new SyncAuthCallback(request.api);
        // Auth is requested for this single api. await then blocks the calling thread, with no
        // timeout, until the provider calls onSuccess or onException.
        authChecker.queryAuthInfo(bundleId, Collections.singletonList(request.api), auth);
        ApiAuthInfo authInfo = auth.await();
        // Null covers both a provider exception and a result list that lacks this api, and both
        // map to code 3. An entry whose validateResult is false maps to 7.
        if (authInfo == null) {
            return new ApiResponse(ApiResponse.Type.ERROR, 3);
        } else if (!authInfo.validateResult) {
            return new ApiResponse(ApiResponse.Type.ERROR, 7);
        }

        return module.process(bundleId, request);
    }

    public void invokeAsync(final String bundleId, final ApiRequest request, final ApiCallback<ApiResponse> callback) {
        final OpenApiModule module = findSupportedModule(request.api, false);

        // An unsupported async api fails at once with code "1" on the caller's thread, before any
        // auth query.
        if (module == null) {
            callback.onException("1", "no supported async api found: " + request.api);
            return;
        }

        authChecker.queryAuthInfo(bundleId, Collections.singletonList(request.api), new ApiCallback<List<ApiAuthInfo>>() {
            @Override
            public void onSuccess(List<ApiAuthInfo> authInfoList) {
                // Runs on whatever thread the provider calls back on, so module.process is invoked
                // from there rather than from the original caller.
                ApiAuthInfo authInfo = findAuthInfo(authInfoList, request.api);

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
                // Provider errors pass through unchanged, with both the code and the message.
                callback.onException(s, s1);
            }
        });
    }

    /**
     * 鉴权结果中与api同名的一项，没有则为null
     */
    private static ApiAuthInfo findAuthInfo(List<ApiAuthInfo> authInfoList, String api) {
        // Scans linearly and returns the first entry whose name matches; TextUtils.equals treats
        // two nulls as equal. A null list throws when iterated.
        for (ApiAuthInfo info : authInfoList) {
            if (TextUtils.equals(api, info.name)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 同步调用的鉴权结果。鉴权方可能只弱引用回调，所以由等待的调用方持有它直到结果到达
     */
    private static class SyncAuthCallback implements ApiCallback<List<ApiAuthInfo>> {
        private final String api;
        /**
         * A one-shot latch: whichever of onSuccess or onException comes first releases await, and
         * the count then stays at zero.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Marked volatile so the value written on the provider's thread is seen by the waiting
         * thread; the latch also orders that write before await returns.
         */
        private volatile ApiAuthInfo authInfo;

        SyncAuthCallback(String api) {
            this.api = api;
        }

        @Override
        public void onSuccess(List<ApiAuthInfo> authInfoList) {
            authInfo = findAuthInfo(authInfoList, api);
            done.countDown();
        }

        @Override
        public void onException(String s, String s1) {
            // A failure leaves authInfo null, which invokeSync turns into code 3.
            done.countDown();
        }

        ApiAuthInfo await() {
            try {
                done.await();
            } catch (InterruptedException e) {
                // On interrupt, the interrupt flag is restored and authInfo is returned as it
                // stands, which is null unless onSuccess already ran, so invokeSync then answers
                // with code 3.
                Thread.currentThread().interrupt();
            }
            return authInfo;
        }
    }
}
