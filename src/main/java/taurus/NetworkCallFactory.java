/*
 * Builds the per-request task for a NetworkContext. File uploads get an OkHttp-based OkHttpCall.
 * Everything else gets an ArkNetworkCall carrying both a ConnectionRequest for the HttpConnector
 * and a volley Request, so the task can choose its route later. createRequest sets up the
 * ConnectionRequest through applyConfig and copyHeaders, builds the volley request, then lets a
 * RequestBuilder found by method and param type fill both. performRequest runs the task
 * synchronously.
 */
package taurus;

import anetwork.channel.ConnectionRequest;
import anetwork.channel.ConnectionRequestImpl;
import anetwork.channel.HttpConnector;

import android.net.Uri;
import android.text.TextUtils;

import anetwork.channel.degrade.DegradableNetwork;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.UrlRewriter;
import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.OkHttpClient;

public class NetworkCallFactory extends RequestDispatcher {

    /**
     * One DegradableNetwork per factory, shared as the fallback connector by every ArkNetworkCall
     * this factory creates.
     */
    private HttpConnector network = new DegradableNetwork(AppContext2.getContext());
    /**
     * Paths whose GET requests get their params appended to the URL by the volley UrlRewriter,
     * matched exactly against the URL's path.
     */
    private static List<String> apiPaths = new ArrayList<>();
    private OkHttpClient okHttpClient;

    static {
        apiPaths.add("/log/upload/transaction");
        apiPaths.add("/configCenter/getUserConfig");
    }

    public NetworkCallFactory() {
        super(null);
    }

    /**
     * Created on the first file upload and reused for later ones.
     */
    private OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    @Override
    public NetworkTask3 createRequest(final NetworkContext context) {
        // File uploads skip the connector and volley setup entirely.
        if (context.getRequestConfig().getParamType() == ParamType.file) { //use okhttp3
            return OkHttpCall.create(context, getOkHttpClient());
        }
        Map<String, Object> oldhttpParams = context.getExtras();
        RequestSpec config = context.getRequestConfig();
        ConnectionRequest request = new ConnectionRequestImpl(config.getApiName());
        // An explicit context URL replaces the one the ConnectionRequest was built from.
        if (!TextUtils.isEmpty(context.getUrl())) {
            request.setUrl(context.getUrl());
        }
        applyConfig(request, context);
        copyHeaders(context, request);
        final Request volleyRequest = buildVolleyRequest(context, context.getRequestHeaders(), oldhttpParams);
        // The builder fills the body or query of both requests. When no builder matches the method
        // and param type, debug builds throw, and release builds log and continue with unfilled
        // requests.
        RequestBuilder requestBuilder = RequestBuilderRegistry.getInstance().findBuilder(config.getRequestMethod(), config.getParamType());
        if (requestBuilder != null) {
            requestBuilder.build(request, volleyRequest, context.getRequestHeaders(), oldhttpParams);
        } else {
            NetLogger.error("newCall", "暂时不支持该类型" + config.getRequestMethod() + config.getParamType());
            if (AppContext2.isDebug()) {
                throw new RuntimeException(config.getApiName() +", 暂时不支持该类型: " + config.getRequestMethod() + config.getParamType());
            }
        }

        return new ArkNetworkCall(new RequestBundle(context, request, volleyRequest), network);
    }

    /**
     * Takes a fresh Request from Doraemon and copies the headers and non-null params into it as
     * strings. It then installs a UrlRewriter that appends the params to the query for GET
     * requests to apiPaths. The cache key is the MD5 of the sequence URL plus a random UUID, so
     * each request gets its own key.
     */
    private Request buildVolleyRequest(NetworkContext context, final Map<String, String> headers, final Map<String, Object> httpParams) {
        Request volleyRequest = (Request) Doraemon.getArtifact("REQUEST");
        volleyRequest.setRequestUrl(context.getRequestConfig().getApiName());
        volleyRequest.setCacheable(context.isCancelled());
        volleyRequest.setMergeRequestEnable(context.isReady());
        volleyRequest.setCacheKey(Md5Util2.md5(volleyRequest.getSequenceRequestUrl() + UUID.randomUUID().toString()));
        if (headers != null) {
            volleyRequest.setRequestHeaders(headers);
        }
        Map<String, String> httpFormatParams = new HashMap<>();
        // Params with null values are skipped; a null or empty map leaves the request params
        // unset.
        if (httpParams != null && !httpParams.isEmpty()) {
            for (Map.Entry<String, Object> httpParam : httpParams.entrySet()) {
                if (httpParam.getValue() != null) {
                    httpFormatParams.put(httpParam.getKey(), httpParam.getValue().toString());
                }
            }
            volleyRequest.setRequestParams(httpFormatParams);
        }
        volleyRequest.setUrlRewriter(new UrlRewriter() {

            @Override
            public String rewriteProtocol(String url) {
                return url;
            }

            @Override
            public String rewriteUrl(String url) {
                // Only GET requests to an apiPaths entry are rewritten, e.g.
                // /configCenter/getUserConfig with {a=1} becomes /configCenter/getUserConfig?a=1;
                // other URLs pass through unchanged.
                if (context.getRequestConfig().getRequestMethod() == RequestMethod.Get && isGetApi(url)) {
                    Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                    if (httpParams != null && !httpParams.isEmpty()) {
                        for (Map.Entry<String, Object> httpParam : httpParams.entrySet()) {
                            if (httpParam.getKey() != null && httpParam.getValue() != null) {
                                // Uri.Builder encodes each key and value as it appends them.
                                uriBuilder.appendQueryParameter(httpParam.getKey(), httpParam.getValue().toString());
                            }
                        }
                    }
                    NetLogger.error("NetWorkCall", "createVolleyRequest rewriteUrl GET: url=" + uriBuilder.toString());
                    url = uriBuilder.toString();
                }
                return url;
            }

            /**
             * 特殊接口，需要在get请求后面追加httpParams
             */
            boolean isGetApi(String url) {
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                String path = Uri.parse(url).getPath();
                for (String apiPath : apiPaths) {
                    if (TextUtils.equals(path, apiPath)) {
                        NetLogger.error("NetWorkCall", path + "is get api. need to append param.");
                        return true;
                    }
                }

                return false;
            }

            @Override
            public void requestTimeout(String s, String s1) {

            }
        });
        NetLogger.info("NetWorkCall", " createVolleyRequest url= " + volleyRequest.getRequestUrl()
                + ", SequenceRequestUrl=" + volleyRequest.getSequenceRequestUrl()
                + ", CacheKey=" + volleyRequest.getCacheKey() + ", httpParams="
                + JsonUtils3.toJson(httpFormatParams));
        return volleyRequest;
    }

    private void copyHeaders(NetworkContext context, ConnectionRequest request) {
        Map<String, String> headers = context.getRequestHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
    }

    /**
     * Turns off redirect following and sets EnableHttpDns to false. The retry count is the
     * GlobalRequestConfig one. When context.getStartTime() (the request's timeout) is positive,
     * that value cast to int becomes both the connect and read timeouts; otherwise the
     * GlobalRequestConfig timeout applies.
     */
    private void applyConfig(ConnectionRequest request, NetworkContext context) {
        request.setCharset(GlobalRequestConfig.getInstance().getCharset());
        request.setFollowRedirect(false);
        request.setHeader("EnableHttpDns", "false");

        request.setRetryTimes(GlobalRequestConfig.getInstance().getRetryTimes());

        if (context.getStartTime() > 0) {
            request.setConnectTimeout((int) context.getStartTime());
        } else {
            request.setConnectTimeout(GlobalRequestConfig.getInstance().getTimeout());
        }

        if (context.getStartTime() > 0) {
            request.setReadTimeout((int) context.getStartTime());
        } else {
            request.setReadTimeout(GlobalRequestConfig.getInstance().getTimeout());
        }

    }

    @Override
    public NetworkResponse performRequest(NetworkTask3 networkCall) throws Exception {
        return networkCall.execute();
    }
}
