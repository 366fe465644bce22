/*
 * Tags requests to the config server with the locally stored app and tenant index ids. It then
 * reads the server's index ids from the response headers and fetches whichever level is behind. It
 * serves two network stacks: as an Interceptor it wraps the chain's callback to see response
 * headers, and as a RequestExecutor it adds headers through HeaderSettable and reads them from the
 * result. Header handling runs on the network executor, so callbacks aren't held up by cache
 * lookups or fetch scheduling. Requests to other URLs pass through with a plain forwarding
 * callback.
 */
package taurus;

import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.core.datacenter.ConfigFetcher;
import com.alibaba.taurus.config.core.db.ConfigEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 对配置中心请求追加本地索引请求头，并根据响应头中的索引决定是否重新拉取配置
 */
public class ConfigNetworkInterceptor implements Interceptor, RequestExecutor {
    private static final String TAG = "ConfigNetworkInterceptor";

    @Override
    public Future execute(final InterceptorChain chain) {
        Request originRequest = chain.getRequest();
        Request request = originRequest.newBuilder().build();
        String url = request.getUrlString();

        if (isConfigUrl(url)) {   // 配置中心请求, 追加索引请求头
            Request.Builder builder = request.newBuilder();

            ConfigEntity configEntity = ConfigCacheManager.getInstance().lookup("app", "indexId");
            // A missing or empty stored index is sent as 0; otherwise the stored string is parsed
            // with ConversationIdUtil.parseIndexId.
            long appIndexId = configEntity == null || TextUtils.isEmpty(configEntity.getValue()) ? 0 : ConversationIdUtil.parseIndexId(configEntity.getValue());

            ConfigEntity configEntity1 = ConfigCacheManager.getInstance().lookup("tenant", "indexId");
            long tenantIndexId = configEntity1 == null || TextUtils.isEmpty(configEntity1.getValue()) ? 0 : ConversationIdUtil.parseIndexId(configEntity1.getValue());

            ResponseCallback callback = new ResponseCallback() {

                @Override
                public void onResponseHeaders(int i, Map<String, List<String>> map) {
                    // The index check is only queued here, and the original callback still
                    // receives the same headers.
                    dispatchHeadersAsync(map);
                    chain.getCallback().onResponseHeaders(i, map);
                }

                @Override
                public void onDataReceived(int index, int total, ByteArray byteArray) {
                    chain.getCallback().onDataReceived(index, total, byteArray);
                }

                @Override
                public void onFinished(DefaultFinishEvent defaultFinishEvent) {
                    chain.getCallback().onFinished(defaultFinishEvent);
                }
            };

            builder.addHeader("cc-req", "1")
                    .addHeader("cc-code", String.valueOf(1001))
                    .addHeader("cc-tid", LoginManager.getInstance().getTid())
                    .addHeader("cc-idx-app", String.valueOf(appIndexId))
                    .addHeader("cc-idx-tenant", String.valueOf(tenantIndexId));
            return chain.proceed(builder.build(), callback);
        } else {
            return chain.proceed(request, new DelegatingCallback(chain));
        }
    }

    // 在子线程中处理响应头里的索引
    private void dispatchHeadersAsync(final Map<String, List<String>> headers) {
        ThreadPool.getInstance().getNetworkExecutor().execute(() -> applyIndexHeaders(headers));
    }

    private void applyIndexHeaders(Map headers) {
        // Header values arrive as lists and only the first is read. An absent header skips the
        // update entirely. A non-numeric value logs an error and leaves 0, which triggers no fetch
        // while the stored index is 0 or higher.
        List<String> idxSounds = (List<String>) headers.get("cc-idx-app");
        long indexId = 0;
        if (idxSounds != null && idxSounds.size() > 0) {
            try {
                indexId = Long.parseLong(idxSounds.get(0));
            } catch (Exception e) {
                ConfigLogger.logException(TAG, "error cc-idx-app:", e);
            }
            updateAppIndex(indexId);
        }

        List<String> idxReplys = (List<String>) headers.get("cc-idx-tenant");
        long indexId1 = 0;
        if (idxReplys != null && idxReplys.size() > 0) {
            try {
                indexId1 = Long.parseLong(idxReplys.get(0));
            } catch (Exception e) {
                ConfigLogger.logException(TAG, "error cc-idx-tenant:", e);
            }
            updateTenantIndex(indexId1);
        }
    }

    private boolean isConfigUrl(String url) {
        ConfigService configService = ServiceLocator.getService(ConfigService.class);
        // Config requests are URLs under the environment's server URL for argument 2, excluding
        // any URL containing "/one-configuration".
        return url.startsWith(configService.getEnvConfig().getServerUrl(2))
                && !url.contains("/one-configuration");
    }

    @Override
    public NetworkResult intercept(ExecutorContext context) {
        String url = context.getNetworkContext().getRequestConfig().getUrl();
        if (isConfigUrl(url)) {
            long appIndexId = 0;
            ConfigEntity configEntity = ConfigCacheManager.getInstance().lookup("app", "indexId");
            appIndexId = configEntity == null || TextUtils.isEmpty(configEntity.getValue()) ? 0 : ConversationIdUtil.parseIndexId(configEntity.getValue());

            long tenantIndexId = 0;
            ConfigEntity configEntity1 = ConfigCacheManager.getInstance().lookup("tenant", "indexId");
            tenantIndexId = configEntity1 == null || TextUtils.isEmpty(configEntity1.getValue()) ? 0 : ConversationIdUtil.parseIndexId(configEntity1.getValue());

            NetworkContext networkContext = context.getNetworkContext();
            // Headers are added only when the context supports HeaderSettable; response headers
            // are still checked either way.
            if (networkContext instanceof HeaderSettable) {
                ((HeaderSettable) networkContext).addHeader("cc-req", "1")
                        .addHeader("cc-code", String.valueOf(1001))
                        .addHeader("cc-tid", LoginManager.getInstance().getTid())
                        .addHeader("cc-idx-app", String.valueOf(appIndexId))
                        .addHeader("cc-idx-tenant", String.valueOf(tenantIndexId));
            }

            // The result is built from a copy of the context, and headers are inspected only for a
            // successful result.
            NetworkResult result = context.buildResult(networkContext.copy());
            if (result.isSuccess()) {
                dispatchResponseHeadersAsync(result.getHeaders());
            }
            return result;
        }

        return context.buildResult(context.getNetworkContext());
    }

    private void dispatchResponseHeadersAsync(final Map<String, String> headers) {
        ThreadPool.getInstance().getNetworkExecutor().execute(() -> applyResponseIndexHeaders(headers));
    }

    private void applyResponseIndexHeaders(Map headers) {
        // Here each header is a single string; parseLongOrDefault gives 0 for missing or bad
        // values, and the update still runs.
        long indexIdApp = LongParser.parseLongOrDefault((String) headers.get("cc-idx-app"), 0);
        ConfigLogger.logDebug(TAG, "fetchConfig cc-idx-app:" + indexIdApp);
        updateAppIndex(indexIdApp);
        long indexIdTenant = LongParser.parseLongOrDefault((String) headers.get("cc-idx-tenant"), 0);
        ConfigLogger.logDebug(TAG, "fetchConfig cc-idx-tenant:" + indexIdTenant);
        updateTenantIndex(indexIdTenant);
    }

    private void updateTenantIndex(long indexIdTenant) {
        ConfigEntity configEntity1 = ConfigCacheManager.getInstance().lookup("tenant", "indexId");
        long curIndexIdTenant = configEntity1 == null || TextUtils.isEmpty(configEntity1.getValue()) ? 0 : ConversationIdUtil.parseIndexId(configEntity1.getValue());
        // The index is compared as a long. For example, if the stored tenant index
        // parses to 5, a server value of 7 triggers fetchTenantConfig(1), while 5 or less does
        // nothing.
        if (indexIdTenant > curIndexIdTenant) {
            ConfigFetcher.getInstance().fetchTenantConfig(1);
        }
    }

    private void updateAppIndex(long indexIdApp) {
        ConfigEntity configEntity = ConfigCacheManager.getInstance().lookup("app", "indexId");
        long curIndexIdApp = configEntity == null || TextUtils.isEmpty(configEntity.getValue()) ? 0 : ConversationIdUtil.parseIndexId(configEntity.getValue());
        if (indexIdApp > curIndexIdApp) {
            ConfigFetcher.getInstance().fetchAppConfig(1);
        }
    }

    static class DelegatingCallback implements ResponseCallback {

        /**
         * Holds the chain rather than its callback, and reads the callback again for each event.
         */
        private Interceptor.InterceptorChain delegate;

        public DelegatingCallback(Interceptor.InterceptorChain chain) {
            delegate = chain;
        }

        @Override
        public void onResponseHeaders(int i, Map<String, List<String>> map) {
            delegate.getCallback().onResponseHeaders(i, map);
        }

        @Override
        public void onDataReceived(int index, int total, ByteArray byteArray) {
            delegate.getCallback().onDataReceived(index, total, byteArray);
        }

        @Override
        public void onFinished(DefaultFinishEvent defaultFinishEvent) {
            delegate.getCallback().onFinished(defaultFinishEvent);
        }
    }
}
