/*
 * Turns a page's "httpRequest" bridge call into an OkHttp request and returns the status, body and
 * headers to the page. handleEvent checks the network, the parameters, the URL scheme and a domain
 * permission rule, then hands the work to the "RPC" executor. On that thread okHttpClientRequest
 * merges headers, chooses the method and adds the WebView user agent, and okHttpClientRequestImpl
 * enqueues the call and turns its callbacks into a bridge result or error. The fields h5Page and
 * mAppId are overwritten on each event and read from background threads; mAppId is set only inside
 * the executor task, before any cookie lookup.
 */
package com.alibaba.ariver.commonability.device.jsapi.wifi;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.flowcontrol.JsApiFlowController;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;
import dingtalk.alipay.mobile.nebula.provider.H5ConfigProvider;
import dingtalk.alipay.mobile.nebula.provider.H5LogProvider;
import dingtalk.alipay.mobile.nebula.util.H5CookieUtil;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import taurus.ActivityUtils;
import taurus.HttpClientHolder;
import taurus.MonitorEvent;
import taurus.StatReporter;

public class TheOneH5HttpPlugin extends H5SimplePlugin {
    /**
     * Lower bound in milliseconds for the connect timeout: a requested 5000 becomes 60000, a
     * requested 90000 stays 90000.
     */
    private static final int DEFAULT_TIMEOUT = 60000;
    private static final String HEADERS = "headers";

    public static final String HTTP_REQUEST = "httpRequest";
    private static final String TAG = "H5HttpPlugin";

    /**
     * Page that sent the latest event, cleared in onRelease; background code reads it for the
     * appId, user agent, referer and permission check.
     */
    private H5Page h5Page;
    /**
     * Chooses which cookie store is used; the trace lines in handleEvent show the value left by an
     * earlier request, or null on the first.
     */
    private String mAppId;
    private H5BridgeContext mBridgeContext;


    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(HTTP_REQUEST);
    }

    /**
     * Dropping the page means a task that is still queued skips the appId lookup, the user agent
     * override and the referer.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        this.h5Page = null;
    }

    /**
     * Returns true for every non-null event, so any action that reaches here is consumed.
     * Rejections reply with codes 22 (no network), 3 (no params), 2 (bad URL) and 7 (no
     * permission), and each one is also sent to StatReporter.
     */
    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext bridgeContext) {
        if (event == null || bridgeContext == null) {
            return super.handleEvent(event, bridgeContext);
        }

        final String action = event.getAction();
        if (event.getTarget() instanceof H5Page) {
            h5Page = (H5Page) event.getTarget();
        }
        mBridgeContext = bridgeContext;
        if (HTTP_REQUEST.equals(action)) {
            if (!ActivityUtils.isNetworkAvailable(event.getContext())) {
                RuntimeTrace.trace(TAG, "handleEvent network not connected.  appId=" + this.mAppId);
                bridgeContext.sendError(22, "network not connected.");
                StatReporter.report(HTTP_REQUEST, -1, String.valueOf(22), "network not connected.", false);
                return true;
            }
            if (event == null || event.getParam() == null) {
                RuntimeTrace.trace(TAG, "handleEvent param is null.  appId=" + this.mAppId);
                bridgeContext.sendError(3, "param is null.");
                StatReporter.report(HTTP_REQUEST, -1, String.valueOf(3), "param is null.", false);
                return true;
            }
            final JSONObject param = event.getParam();
            String url = H5Utils.getString(param, "url");
            if (TextUtils.isEmpty(url)) {
                RuntimeTrace.trace(TAG, "handleEvent url is null.  appId=" + this.mAppId);
                bridgeContext.sendError(2, "url is null.");
                StatReporter.report(HTTP_REQUEST, -1, String.valueOf(2), "url is null.", false);
                return true;
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                bridgeContext.sendError(2, "url not start with http or https");
                StatReporter.report(HTTP_REQUEST, -1, String.valueOf(2), "url not start with http or https.", false);

                return true;
            }
            if (!hasPermission(url)) {
                RuntimeTrace.trace(TAG, "no right to invoke. appId=" + this.mAppId);
                bridgeContext.sendError(7, "no right to invoke.");
                StatReporter.report(HTTP_REQUEST, -1, String.valueOf(7), "no right to invoke.", false);
                return true;
            }
            // Building and enqueuing the request happens off the caller's thread; the page is
            // re-read at run time, so a release in between leaves mAppId as it was.
            H5Utils.getExecutor("RPC").execute(new Runnable() {
                @Override
                public void run() {
                    H5Page page = TheOneH5HttpPlugin.this.h5Page;
                    if (page != null) {
                        Bundle bundle = page.getParams();
                        // Must run before okHttpClientRequest, because buildHeader and the
                        // response cookie handling pick a store by mAppId.
                        TheOneH5HttpPlugin.this.mAppId = H5Utils.getString(bundle, "appId");
                    }

                    okHttpClientRequest(param, bridgeContext);
                }
            });
        }
        return true;
    }

    /**
     * Headers are built before the method switch because buildRequestBody takes its media type
     * from the merged header map.
     */
    private void okHttpClientRequest(final JSONObject param, final H5BridgeContext bridgeContext) {
        String url = H5Utils.getString(param, "url");
        String method = H5Utils.getString(param, "method", "GET");
        // The "headers" parameter is read both as an array of objects and as one object; whichever
        // form the caller used is non-null, and buildHeader merges both.
        JSONArray headersArr = H5Utils.getJSONArray(param, HEADERS, null);
        JSONObject headersObj = H5Utils.getJSONObject(param, HEADERS, null);
        String data = H5Utils.getString(param, "data");
        // A missing timeout gives -1, which the floor below raises to 60000.
        int timeout = H5Utils.getInt(param, "timeout", -1);
        String responseType = H5Utils.getString(param, "responseType");
        String responseCharset = H5Utils.getString(param, "responseCharset");
        RuntimeTrace.trace(TAG, "okHttpClientRequest method=" + method + ", url=" + url + ", params=" + param);
        final String reqUrl = url;

        Request.Builder requestBuilder = null;

        Map<String, String> httpHeaders = buildHeader(url, method, headersArr, headersObj, responseCharset);

        // Only a literal "HEADER" maps to an HTTP HEAD; "HEAD" and "PATCH" reach the unsupported
        // branch.
        if (TextUtils.isEmpty(method) || "GET".equalsIgnoreCase(method)) {
            requestBuilder = new Request.Builder().url(url);
        } else if ("DELETE".equalsIgnoreCase(method)) {
            requestBuilder = new Request.Builder().url(url).delete();
        } else if ("HEADER".equalsIgnoreCase(method)) {
            requestBuilder = new Request.Builder().url(url).head();
        } else if ("PUT".equalsIgnoreCase(method)) {
            RequestBody requestBody = buildRequestBody(data, httpHeaders);
            requestBuilder = new Request.Builder().url(url).put(requestBody);
        } else if ("POST".equalsIgnoreCase(method)) {
            RequestBody requestBody = buildRequestBody(data, httpHeaders);
            requestBuilder = new Request.Builder().post(requestBody).url(url);
        } else {
            // An unsupported method replies with code 2 and sends no request.
            RuntimeTrace.trace(TAG, "okHttpClientRequest method not supported.  method=" + method);
            bridgeContext.sendError(2, "method not supported.");
            StatReporter.report(HTTP_REQUEST, -1, String.valueOf(2), "method not supported.", false);
            return;
        }

        // The map holds one value per key, so each header name is added once, apart from
        // User-Agent, which may be replaced below.
        for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }

        // Overrides any caller User-Agent with the WebView's own string, so the server sees the
        // page's agent; skipped when the page, WebView or settings are missing.
        if (!(h5Page == null || h5Page.getWebView() == null || h5Page.getWebView().getSettings() == null)) {
            String userAgent = h5Page.getWebView().getSettings().getUserAgentString();
            requestBuilder.removeHeader("User-Agent").addHeader("User-Agent", userAgent);
        }

        if (timeout < DEFAULT_TIMEOUT) {
            timeout = DEFAULT_TIMEOUT;
        }

        // Exceptions from building or enqueuing go to the monitoring alarm and trace; no bridge
        // reply is sent from this catch.
        try {
            okHttpClientRequestImpl(bridgeContext, reqUrl, timeout, responseType, requestBuilder);
        } catch (Exception e) {
            alarm(e);
            RuntimeTrace.trace(TAG, "okHttpClientRequest e=" + Log.getStackTraceString(e));
        }
    }

    /**
     * Sends the stack trace as a flow alarm through JsApiFlowController, tagged with the
     * httpRequest action.
     */
    private void alarm(Exception e) {
        Map<String, String> params = new HashMap<>(10);
        params.put("title", HTTP_REQUEST);
        params.put("type", "TheOneH5HttpPlugin");
        params.put("record", Log.getStackTraceString(e));
        MonitorEvent event = new MonitorEvent("JsApi", 2021080633)
                .setParams(params)
                .setType(MonitorEvent.Type.of(HTTP_REQUEST))
                .setMessage("[" + HTTP_REQUEST + "] Request throw.");
        JsApiFlowController.getInstance().reportFlowAlarm(event);
    }

    /**
     * newBuilder derives a client from the shared instance, so this call gets its own connect
     * timeout while the shared client stays unchanged; read and write timeouts are inherited.
     */
    private void okHttpClientRequestImpl(
            final H5BridgeContext bridgeContext,
            final String url,
            int timeout,
            final String responseType,
            Request.Builder requestBuilder){
        OkHttpClient client = HttpClientHolder.getInstance().getHttpClient();
        OkHttpClient.Builder clientBuilder = client.newBuilder();
        clientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);

        OkHttpClient okHttpClient = clientBuilder.build();

        Request request = requestBuilder.build();
        Call call = okHttpClient.newCall(request);
        // Callbacks run on OkHttp's dispatcher threads, and each replies through the bridgeContext
        // captured for this call.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                RuntimeTrace.trace(TAG, "okHttpClientRequest-handleEvent onFailure, url=" + url +
                        ", appId=" + mAppId + ", e=" + Log.getStackTraceString(e));
                // A cancelled call replies with -1; any other I/O failure, such as a connect
                // timeout, replies with 23.
                if (call != null && call.isCanceled()) {
                    bridgeContext.sendError(-1, "user is canceled.");
                    StatReporter.report(HTTP_REQUEST, -1, String.valueOf(-1),
                            "user is canceled.", false);
                } else {
                    bridgeContext.sendError(23, "http client onFailure io exception.");

                    StatReporter.report(HTTP_REQUEST, -1, String.valueOf(23), "http client onFailure io exception.", false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (call != null && call.isCanceled()) {
                    // Closing the unread response releases its connection before the cancel error
                    // is sent.
                    if (response != null && response.body() != null) {
                        response.close();
                    }
                    bridgeContext.sendError(-1, "user is canceled.");
                    StatReporter.report(HTTP_REQUEST, -1, String.valueOf(-1), "user is canceled.", false);
                    return;
                }
                if (response == null || response.body() == null) {
                    bridgeContext.sendError(3, "response is null.");
                    StatReporter.report(HTTP_REQUEST, -1, String.valueOf(3), "response is null.", false);
                    return;
                }
                int status = response.code();
                JSONObject result = new JSONObject();
                result.put("status", status);

                ResponseBody responseBody = response.body();
                String data = null;
                // Base64 with NO_WRAP gives one line, e.g. 3 body bytes become 4 characters;
                // otherwise string() decodes using the response's charset. Either read consumes
                // the body, so it can be read only once.
                if ("base64".equals(responseType)) {
                    byte[] body = responseBody.bytes();
                    data = Base64.encodeToString(body, Base64.NO_WRAP);
                } else {
                    data = responseBody.string();
                }
                result.put("data", data);

                if (response.headers() != null) {
                    JSONArray headerList = new JSONArray();
                    Headers headers = response.headers();
                    // Each header becomes a single-key object in a list, so repeated names
                    // survive: two Set-Cookie headers give two entries.
                    for (int i = 0, num = headers.size(); i < num; ++i) {
                        String key = headers.name(i);
                        String value = headers.value(i);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            JSONObject headerObj = new JSONObject();
                            headerObj.put(key, value);
                            headerList.add(headerObj);

                            // if response header has set-cookie, we should save it
                            if (key.equalsIgnoreCase("set-cookie")) {
                                // Each cookie goes either to the per-app store keyed by mAppId or
                                // to the shared store, by the same rule buildHeader uses to read
                                // cookies.
                                if (useAppCookie()) {
                                    H5CookieUtil.setAppCookie(mAppId, url, value);
                                } else {
                                    H5CookieUtil.setCookie(url, value);
                                }
                            }
                        }
                    }
                    result.put(HEADERS, headerList);
                }
                // Non-2xx responses still go through sendBridgeResult, not sendError: a 404 yields
                // status 404, error 404 and the reason phrase as errorMsg.
                if (response.isSuccessful()) {
                    result.put("error", 0);
                } else {
                    result.put("error", response.code());
                    result.put("errorMsg", response.message());
                }
                RuntimeTrace.trace(TAG, "okHttpClientRequest-handleEvent onResponse, isCanceled=" + call.isCanceled() + ", isSuccessful=" + response.isSuccessful() + ", result=" + result);

                bridgeContext.sendBridgeResult(result);
                StatReporter.report(HTTP_REQUEST, response.code(), response.isSuccessful() ? "0" : String.valueOf(response.code()), response.message(), response.isSuccessful());
            }
        });
    }


    /**
     * The lookup is by the exact key "Content-Type", so a caller's "content-type" is not seen and
     * the JSON default applies. A null data string becomes an empty body.
     */
    private RequestBody buildRequestBody(String data, Map<String, String> httpHeaders) {
        RequestBody requestBody = null;
        String contentType = httpHeaders.get("Content-Type");
        requestBody = RequestBody.create(MediaType.parse(TextUtils.isEmpty(contentType) ? "application/json" : contentType), data == null ? "" : data);

        return requestBody;
    }

    /**
     * Array headers go in first, then object headers, which replace equal keys. Accept-Charset is
     * always overwritten, and a stored cookie replaces any caller Cookie.
     */
    private Map<String, String> buildHeader(String url, String method, JSONArray headersArr,
                                            JSONObject headersObj, String responseCharset) {
        Map<String, String> httpHeaders = new HashMap<>();
        try {
            if (headersArr != null && !headersArr.isEmpty()) {
                for (Object it : headersArr) {
                    // A non-object array element throws here; the outer catch then skips the
                    // remaining array entries and all object headers.
                    JSONObject headerObj = (JSONObject) it;
                    for (Map.Entry<String, Object> entry : headerObj.entrySet()) {
                        try {
                            // Only string values are kept; a value like the number 1 fails the
                            // cast and is skipped.
                            httpHeaders.put(entry.getKey(), (String) entry.getValue());
                        } catch (ClassCastException e) {
                            RuntimeTrace.trace(TAG, "buildHeader throwable=" + Log.getStackTraceString(e));
                        }
                    }
                }
            }
            if (headersObj != null && !headersObj.isEmpty()) {
                Iterator<String> its = headersObj.keySet().iterator();
                while (its.hasNext()) {
                    try {
                        String key = its.next();
                        // Object values go through toString, so numbers are kept; a null value
                        // throws and only that key is skipped.
                        String value = headersObj.get(key).toString();
                        httpHeaders.put(key, value);
                    } catch (Exception e) {
                        RuntimeTrace.trace(TAG, "buildHeader e=" + Log.getStackTraceString(e));
                    }
                }
            }
        } catch (Exception e) {
            RuntimeTrace.trace(TAG, "buildHeader e=" + Log.getStackTraceString(e));
        }
        String charset = TextUtils.isEmpty(responseCharset) ? "UTF-8" : responseCharset;

        httpHeaders.put("Accept-Charset", charset);
        // The method test is case-sensitive, so "post" gets no form-encoded default and its body
        // falls back to application/json.
        if (TextUtils.equals(method, "POST") && !httpHeaders.containsKey("Content-Type")) {
            httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        }
        // The key test uses lowercase "referer", so a caller's "Referer" does not block it and
        // both keys reach the request.
        if (!httpHeaders.containsKey("referer") && h5Page != null) {
            httpHeaders.put("referer", h5Page.getUrl());
        }
        String cookie = null;
        if (useAppCookie()) {
            cookie = H5CookieUtil.getAppCookie(mAppId, url);
        } else {
            cookie = H5CookieUtil.getCookie(url);
        }
        if (!TextUtils.isEmpty(cookie)) {
            httpHeaders.put("Cookie", cookie);
        }
        return httpHeaders;
    }

    /**
     * Allows the request unless the check is switched on and a page outside the Ali and Alipay
     * domain sets targets a URL inside them; that case is logged and refused.
     */
    private boolean hasPermission(String reqUrl) {
        H5ConfigProvider provider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        // A missing page, a missing config provider or any flag value other than "yes" allows the
        // request.
        if (h5Page == null || provider == null || !"yes".equalsIgnoreCase(provider.getConfig("h5_shouldCheckSPPermission"))) {
            return true;
        }
        String currentUrl = h5Page.getUrl();
        if (provider.isAliDomains(currentUrl) || provider.isAlipayDomains(currentUrl) || (!provider.isAliDomains(reqUrl) && !provider.isAlipayDomains(reqUrl))) {
            return true;
        }
        H5LogProvider h5LogProvider = (H5LogProvider) H5Utils.getProvider(H5LogProvider.class.getName());
        if (h5LogProvider != null) {
            h5LogProvider.log("h5_al_jsapi_permission_cors", "reqUrl=" + reqUrl, "currentUrl=" + currentUrl, this.mAppId, null);
        }
        return false;
    }

    /**
     * Returns true only when the whitelist config is present, not "empty", parses as an array and
     * does not contain mAppId. With ["a1"], app "b2" gets true and app "a1" gets false; a parse
     * failure gives false.
     */
    private boolean useAppCookie() {
        boolean useAppCookie = false;

        H5ConfigProvider provider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        if (provider != null) {
            String httpCookieWhiteListStr = provider.getConfigWithProcessCache("h5_dd_httpCookieWhiteList");

            if (!TextUtils.isEmpty(httpCookieWhiteListStr) && !TextUtils.equals("empty", httpCookieWhiteListStr)) {
                RuntimeTrace.trace(TAG, "get whiteListJsonString = " + httpCookieWhiteListStr);

                try {
                    JSONArray httpCookieWhiteList = JSON.parseArray(httpCookieWhiteListStr);
                    for (Object entry : httpCookieWhiteList) {
                        // Non-string entries in the whitelist are ignored, so a numeric appId
                        // never matches.
                        if (entry instanceof String) {
                            String appId = (String)entry;
                            if (TextUtils.equals(mAppId, appId)) {
                                useAppCookie = false;
                                RuntimeTrace.trace(TAG, "config allow use cookie: " + mAppId);
                                return useAppCookie;
                            }
                        }
                    }
                    // appId not in the whitelist: use the app's own cookie store
                    useAppCookie = true;
                } catch (Throwable throwable) {
                    RuntimeTrace.trace(TAG, "useAppCookie, t=" + Log.getStackTraceString(throwable));
                    useAppCookie = false;
                }
            }
        }
        return useAppCookie;
    }
}
