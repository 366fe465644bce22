/*
 * Runs one network request per call, first trying an RPC through the AIM engine's RPC service and
 * otherwise falling back to plain HTTP. execute passes the stored RequestBundle's parts to
 * invokeRequest. invokeRequest uses isLwpAllowed (a fixed blocklist plus a regex allowlist from
 * config) and createAimManager to decide whether the RPC route is usable. If it is, the params are
 * form-joined, sent through sendRpcRequest, and the thread waits on a latch until a listener
 * callback fires. Otherwise requestWithFallback chooses between the prebuilt volley Request and
 * the HttpConnector. The RPC and volley routes both block the calling thread on a CountDownLatch.
 */
package taurus;

import anetwork.channel.ConnectionRequest;
import anetwork.channel.ConnectionResponse;
import anetwork.channel.HttpConnector;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMRpcDataType;
import com.alibaba.android.ark.AIMRpcRequestHeader;
import com.alibaba.android.ark.AIMRpcRequestListener;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.base.model.rpc.RpcDataType;
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition;
import com.alibaba.wukong.auth.AuthService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * @Description: ark网络请求
 */
public class ArkNetworkCall extends NetworkTask2 {
    /**
     * Network context taken from the bundle; execute reads the api name, request method, headers
     * and extras from it.
     */
    private NetworkContext request;
    private HttpConnector connector;
    private RequestBundle requestBundle;
    /**
     * Shared by every call: used as the RPC header timeout and the request condition timeout, and
     * as the amount passed to both latch waits.
     */
    static long timeoutMs = 15000;
    /**
     * Compared by exact string equality against a request path; any match keeps that path off the
     * RPC route. It is filled once in the static block and not changed elsewhere in this class.
     */
    static List<String> lwpBlockedPaths = new ArrayList<>();

    /**
     * Keeps the whole bundle because the fallback needs both the prebuilt ConnectionRequest and
     * the volley Request; init() runs only after every field is assigned.
     */
    public ArkNetworkCall(RequestBundle requestBundle, HttpConnector connector) {
        super(requestBundle.getNetworkContext());
        this.request = requestBundle.getNetworkContext();
        this.connector = connector;
        this.requestBundle = requestBundle;
        init();
    }

    static {
        //不支持lwp的path
        lwpBlockedPaths.add("/rpc/oauth2/validate_token.json");
        lwpBlockedPaths.add("/rpc/oauth2/refresh_token.json");
        lwpBlockedPaths.add("/rpc/oauth2/access_token.json");
        lwpBlockedPaths.add("/one-configuration/getTenantConfig");
        lwpBlockedPaths.add("/configCenter/getUserConfig");
        lwpBlockedPaths.add("/one-configuration/getAppConfig");
    }

    @Override
    public NetworkResponse execute() throws Exception {
        Uri uri = Uri.parse(request.getRequestConfig().getApiName());
        long start = System.currentTimeMillis();
        NetworkResponse response = invokeRequest(connector, requestBundle.getRequest()
                , requestBundle.getConnectionRequest(), uri.getPath(), request.getRequestConfig().getRequestMethod().name(), request.getRequestHeaders(), request.getExtras());
        // Logs elapsed wall-clock milliseconds at error level on every call, whichever route was
        // taken.
        Log.e("cost time", " " + (System.currentTimeMillis() - start));
        return response;
    }

    /**
     * 尝试使用lwp协议请求网络，lwp不允许或不可用时降级使用http请求
     */
    public static NetworkResponse invokeRequest(HttpConnector connector, Request request, ConnectionRequest connectionRequest,
                                                String path, String httpMethod, Map<String, String> headerParams,
                                                Map<String, Object> params) {
        // A blocked or non-allowlisted path goes straight to HTTP without touching the AIM engine.
        if (isLwpAllowed(path)) {
            // Null when the engine or the logged-in user is missing, or when the lookup throws;
            // that case also falls back to HTTP.
            AIMManager aimManager = createAimManager();
            if (aimManager != null) {
                long start = System.currentTimeMillis();
                RpcResponse response = new RpcResponse();
                // Joins the params as key=value pairs separated by '&', in the map's iteration
                // order, with keys and values (taken through toString()) percent-encoded, e.g.
                // {a=1, b=x} gives a=1&b=x. A null value throws NullPointerException.
                ArrayList<Map.Entry<String, Object>> array = new ArrayList<>(params.entrySet());
                StringBuilder paramBuilder = new StringBuilder();
                for (Map.Entry<String, Object> entry : array) {
                    paramBuilder.append(Uri.encode(entry.getKey()))
                            .append('=')
                            .append(Uri.encode(entry.getValue().toString()))
                            .append('&');
                }
                // Drops the trailing '&'; an empty params map leaves an empty body.
                if (paramBuilder.length() > 0) {
                    paramBuilder.deleteCharAt(paramBuilder.length() - 1);
                }

                // IdentityHashMap compares keys by reference, so equal header names held in
                // different String instances are kept as separate entries until sendRpcRequest
                // copies them into a HashMap.
                IdentityHashMap<String, String> headerMap = new IdentityHashMap<>();
                // With null headerParams the map stays empty, so neither the upstream method nor
                // the Content-Type header is sent.
                if (headerParams != null) {
                    headerMap.put("x-upstream-http-method", httpMethod.toUpperCase());
                    headerMap.putAll(headerParams);
                    headerMap.put("Content-Type", "application/x-www-form-urlencoded");
                }
                // Counted down by either listener callback, letting this thread wait for the
                // asynchronous RPC result.
                final CountDownLatch latch = new CountDownLatch(1);
                // The RPC endpoint is the HTTP path under a fixed prefix, e.g. /api/x becomes
                // /h/OpenPlatform/api/x.
                String newPath = "/h/OpenPlatform" + path;
                // sendRpcRequest sets the header's data type to DT_MSGPACK on its own and does not
                // read the PACK value set here.
                sendRpcRequest(aimManager, new RpcRequestCondition.Builder().path(newPath).requestBody(paramBuilder.toString())
                        .dataType(RpcDataType.PACK).requestHeaderMap(headerMap).timeout(timeoutMs).build(), new AIMRpcRequestListener() {
                    @Override
                    public void OnSuccess(HashMap<String, String> headers, byte[] data) {
                        // The shared response is filled before countDown, so the waiting thread
                        // sees the data once await returns.
                        response.setResponse(headers, data);
                        //上传埋点
                        RequestLogger.getInstance().record(path, httpMethod, headerParams, params, headers, data, start, System.currentTimeMillis());
                        latch.countDown();
                    }

                    @Override
                    public void OnFailure(AIMError aimError) {
                        // Failure also releases the latch. The caller then gets a response
                        // carrying the AIMError and does not fall back to HTTP.
                        response.setError(aimError);
                        latch.countDown();
                    }
                });
                try {
                    // If the wait ends before any callback, the response is returned in whatever
                    // state it has.
                    latch.await(timeoutMs, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // An interruption is printed and the interrupt flag restored, and the method
                    // goes on to return the response.
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return response;
            }
            //ark环境初始化失败时，使用http请求
            return requestWithFallback(connector, connectionRequest, request);
        }
        return requestWithFallback(connector, connectionRequest, request);
    }

    private static NetworkResponse requestWithFallback(HttpConnector connector,
                                                       ConnectionRequest connectionRequest, Request request) {
        // The volley route needs the prebuilt Request, so a null request uses the connector even
        // when the 302 switch is on.
        if (Http302FixConfig.isHttp302FixEnabled() && request != null) {
            return requestViaVolley(request);
        } else {
            return requestViaConnector(connector, connectionRequest);
        }
    }

    private static NetworkResponse requestViaConnector(HttpConnector connector,
                                                       ConnectionRequest connectionRequest) {
        // Synchronous send on the connector; the result is wrapped so callers read status, headers
        // and body through NetworkResponse.
        ConnectionResponse response = connector.send(connectionRequest, null);
        return new VolleyResponse2(response);
    }

    /**
     * 通过volley发起请求并同步等待结果
     */
    private static NetworkResponse requestViaVolley(Request volleyRequest) {
        // Latch that turns the receiver's asynchronous finish callback into this method's
        // synchronous return.
        final CountDownLatch latch = new CountDownLatch(1);
        final VolleyResponse volleyResponse = new VolleyResponse();

        ResponseReceiver responseReceiver = new ResponseReceiver() {

            @Override
            public void onRequestStarted(Request request) {

            }

            @Override
            public void onRequestFinsh(Request request, Response response) {
                // Reads the whole body stream as UTF-8 text before recording status, headers and
                // error text.
                String body = IOUtils.inputStreamToString(response.getResponseBody(),
                        "UTF-8");
                volleyResponse.setStatusCode(response.getStatusCode());
                volleyResponse.setHeaders(response.getResponseHeaders());
                volleyResponse.setBody(body);
                volleyResponse.setErrorDescription(response.getErrorDescription());
                NetLogger.info("NetWorkCall", " volleyHttpRequest onRequestFinish url="
                        + request.getRequestUrl() + ", SequenceRequestUrl=" + request.getSequenceRequestUrl()
                        + ", CacheKey=" + volleyRequest.getCacheKey() + ", response="
                        + volleyResponse);
                // Released only here; onRequestStarted and onProgressChange never touch the latch.
                latch.countDown();
            }

            @Override
            public void onProgressChange(Request request, long downloaded, long total) {
            }
        };

        volleyRequest.setResponseReceiver(responseReceiver);
        volleyRequest.start();
        try {
            latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        // If the wait ended without a finish callback, this object still holds only its initial
        // values.
        return volleyResponse;
    }

    private static boolean isBlockedPath(String urlpath) {
        if (TextUtils.isEmpty(urlpath)) {
            return false;
        }
        String path = Uri.parse(urlpath).getPath();
        for (String p : lwpBlockedPaths) {
            if (TextUtils.equals(path, p)) {
                NetLogger.error("NetWorkCall", path + "is not allow volley request.");
                return false;
            }
        }
        return true;
    }

    /**
     * Applies three gates in order. An exact match in lwpBlockedPaths rejects the path. Next, the
     * global lwp_request_enable switch must be on. Last, the path must fully match at least one
     * regex in the tenant_config lwp_api_list JSON array. For example, with the switch on and the
     * list ["/api/.*"], /api/user is allowed and /other/api is not. A missing ConfigService,
     * malformed JSON or an empty list all give false.
     */
    public static Boolean isLwpAllowed(String path) {
        for (String p : lwpBlockedPaths) {
            if (TextUtils.equals(path, p)) {
                NetLogger.error("NetWorkCall", path + "is not allow lwp");
                return false;
            }
        }
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            Boolean lwp_enable = configService.getBooleanValue("lwp_request_enable", false);//全局lwp总开关
            if (lwp_enable) {
                List<String> allowedPatterns = new ArrayList<>();
                String apiListJson = configService.getStringForKey("tenant_config", "lwp_api_list", "[]");//lwp api白名单
                try {
                    // A parse failure is printed and leaves the list empty, which denies lwp.
                    allowedPatterns.addAll(JSON.parseArray(apiListJson, String.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (String pattern : allowedPatterns) {
                    if (matchesPattern(path, pattern)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param searchString url
     * @param parten       正则
     */
    public static boolean matchesPattern(String searchString, String parten) {
        // Pattern.matches requires the whole path to match, not just a substring; null inputs and
        // an invalid regex both give false.
        if (searchString == null || parten == null) {
            return false;
        }
        try {
            return Pattern.matches(parten, searchString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the condition's headers into a HashMap of kvParams and turns on retry with the shared
     * timeout. It then encodes the body as UTF-8 bytes and hands everything to the AIM RPC
     * service, which calls the listener back asynchronously. With a null condition it returns
     * without ever calling the listener.
     */
    public static void sendRpcRequest(AIMManager aimMgr, RpcRequestCondition condition,
                                      final AIMRpcRequestListener listener) {
        if (condition == null) {
            return;
        }

        AIMRpcRequestHeader header = new AIMRpcRequestHeader();
        header.dataType = AIMRpcDataType.DT_MSGPACK;
        header.enableRetry = true;
        header.timeoutMs = timeoutMs;
        HashMap<String, String> kvParams = new HashMap<>();
        if (condition.getRequestHeaderMap() != null) {
            Set<String> keys = condition.getRequestHeaderMap().keySet();
            for (String key : keys) {
                kvParams.put(key, condition.getRequestHeaderMap().get(key));
            }
        }
        header.kvParams = kvParams;
        header.noNeedAuth = condition.isNoNeedAuth();
        // The request body must be a String; any other type throws ClassCastException, and null
        // throws NullPointerException.
        byte[] body = ((String) condition.getRequestBody()).getBytes(StandardCharsets.UTF_8);
        aimMgr.GetRpcService().Request(condition.getPath(), body, header, listener);
    }

    /**
     * Looks up the AIM manager for the logged-in account within the domain reported by
     * AuthService.
     */
    static AIMManager createAimManager() {
        AIMManager manager = null;
        try {
            String imDomain = AuthService.getInstance().getDomain();
            AIMEngine engine = AIMEngine.GetAIMEngine();
            if (engine == null) {
                return null;
            }
            UserInfo userInfo = LoginManager.getInstance().getUserInfo();
            if (userInfo == null) {
                return null;
            }
            manager = engine.GetIMManager(new AIMUserId(userInfo.accountId, imDomain));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return manager;
    }

    @Override
    protected void onPrepare() {

    }
}
