/*
 * A group of open APIs a business module offers to extensions. A module lists its APIs in init
 * (addApi) and answers calls in process; the bridges find the module that supports a called API.
 * APIs are asynchronous unless declared synchronous, and only those answer the synchronous
 * process, which by default reports that the API cannot be called synchronously.
 */
package com.alibaba.android.dingtalk.extension.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class OpenApiModule {

    /** One API of a module: its name and whether it can be called synchronously. */
    public static class OpenApi {
        private final String name;
        private final boolean sync;

        public OpenApi(String name) {
            this(name, false);
        }

        public OpenApi(String name, boolean sync) {
            this.name = name;
            this.sync = sync;
        }

        public String getName() {
            return name;
        }

        public boolean isSync() {
            return sync;
        }
    }

    private final List<OpenApi> supportApis = new ArrayList<>();
    private boolean initialized;

    /** Lists the module's APIs with addApi; runs once, before the APIs are first asked for. */
    public abstract void init();

    /** Answers an asynchronous call. */
    public abstract void process(String bundleId, ApiRequest request, ApiCallback<ApiResponse> callback);

    /** Answers a synchronous call; modules without synchronous APIs answer with an error. */
    public ApiResponse process(String bundleId, ApiRequest request) {
        return new ApiResponse(ApiResponse.Type.ERROR, 1002);
    }

    protected void addApi(OpenApi api) {
        if (api != null && api.getName() != null) {
            supportApis.add(api);
        }
    }

    private synchronized void ensureInit() {
        if (!initialized) {
            initialized = true;
            init();
        }
    }

    public List<OpenApi> getSupportApis() {
        ensureInit();
        return Collections.unmodifiableList(supportApis);
    }

    public boolean isSupportApi(String api, boolean sync) {
        for (OpenApi openApi : getSupportApis()) {
            if (openApi.getName().equals(api) && (!sync || openApi.isSync())) {
                return true;
            }
        }
        return false;
    }
}
