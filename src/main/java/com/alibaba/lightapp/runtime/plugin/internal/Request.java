/*
 * Exposes page-callable actions that send requests over the LWP channel, tunnel HTTP calls through
 * it, send a header-only request and read a device token. The lwp and lwpB64 actions share one
 * path: the page url's host is checked, the target uri is checked against a remote blacklist and a
 * realm switch, then a JsapiLwpCall runs and its callback answers the page by callback id and
 * reports timing. lwp may first go through a RequestCacheStrategy. Pending strategies are kept in
 * mCacheStrategies, and membership there decides whether a network result must still answer the
 * page or only refresh the cache. The async actions return furtherResponse at once and answer
 * later through success or fail.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.cache.request.RequestCacheStrategy;
import com.alibaba.lightapp.runtime.ddweb.DDCookieManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.OfflineOptUtils;
import com.selrovel.protocol.android.LWP;
import com.taobao.dp.DeviceSecuritySDK;
import com.uc.webview.export.CookieManager;

import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.AppContextHolder;
import taurus.Tracker2;
import taurus.ConfSwitchReader;
import taurus.StringUtils2;
import taurus.StringResolver;
import taurus.TunnelCallback;
import taurus.LwpTunnelClient;
import taurus.LwpTunnelRequest;
import taurus.LwpTunnelResponse;

/**
 * Each public method annotated with PluginAction is one action the page can call. The callback id
 * captured at entry is the only link between a late network answer and the page call that started
 * it.
 */
public class Request extends Plugin {
    /**
     * Keys of the JSON sent back to the page: lwp answers with responseText, statusCode and
     * header; lwpB64 with bodyStr, errCode and errStr; httpOverLWP with responseText and
     * responseHeaders.
     */
    private static final String KEY_CACHE_TIME = "cacheTime";
    private static final String KEY_FROM_CACHE = "fromCache";
    private static final String KEY_RESPONSE_HEADER = "header";
    private static final String KEY_RESPONSE_HEADERS = "responseHeaders";
    private static final String KEY_RESPONSE_TEXT = "responseText";
    private static final String KEY_RES_BODY_STR = "bodyStr";
    private static final String KEY_RES_ERROR_CODE = "errCode";
    private static final String KEY_RES_ERROR_STR = "errStr";
    private static final String KEY_SECURITY_TOKEN = "securityToken";
    private static final String KEY_STATUS_CODE = "statusCode";
    private static final String KEY_STATUS_TEXT = "statusText";

    /**
     * Reported to statistics when a cache strategy finds nothing; the page itself receives error
     * code 3 with "no cache".
     */
    private static final String LWP_OPT_NO_CACHE = "10300";
    /**
     * Put into every successful lwp and lwpB64 answer, including answers served from cache, since
     * the callbacks get no status of their own.
     */
    private static final int LWP_STATUS_OK = 200;
    /**
     * Used by both onException handlers, in the page answer and in the report, whenever the error
     * code they receive is empty.
     */
    private static final String LWP_STATUS_UNKNOWN = "900";

    /**
     * A page url passes checkLocalWeexCache only if it starts with FILE_PREFIX and contains the
     * app's package name directly followed by this path.
     */
    private static final String WEEX_FILE_CACHE_PATH = "/files/wm_snap_cache/package_cache";

    private static final String FILE_PREFIX = "file:";

    /**
     * Strategies whose page answer is still outstanding: added in useCache and removed once the
     * cache or the network has answered. The set is wrapped for synchronized access, but iteration
     * still needs its lock held explicitly.
     */
    private Set<RequestCacheStrategy> mCacheStrategies = Collections.synchronizedSet(new HashSet<RequestCacheStrategy>());

    /**
     * Destroys every strategy still waiting; the entries themselves are left in the set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Iterating a synchronized set without holding its lock could meet a concurrent add or
        // remove from a request callback and throw ConcurrentModificationException.
        synchronized (mCacheStrategies) {
            for (RequestCacheStrategy s : mCacheStrategies){
                s.destroy();
            }
        }
    }

    /**
     * Sends an LWP request whose answer is returned as bodyStr with errCode. The request body
     * comes from the "reqBody" argument, no page headers are forwarded, and no cache strategy is
     * used.
     */
    @PluginAction(async = true)
    public ActionResponse lwpB64(ActionRequest request) {
        final String callbackId = request.callbackId;
        // The parsed form of this url is what the host check examines; the raw string is also
        // passed on for the local file check, tracing and reports.
        String url = getOriginalUrl(request.url);
        Uri originalUri = Uri.parse(url);
        final String appid = getAppId(request);
        // Taken from the server-synchronized clock; reportLwpRequestStatus subtracts it from the
        // same clock, so the reported cost covers call, network and callback.
        final long startTime = LWP.currentServerTime();
        // Network availability is sampled once, before the request, and that snapshot goes into
        // every report for this call.
        final boolean netAvailable = OfflineOptUtils.checkNetAvailable(null);
        RuntimeTrace.trace("Resource", url, "fromType=lwpB64====start");

        // A rejected host is answered through fail and then falls through to furtherResponse,
        // whereas the argument checks below return an ERROR response synchronously.
        if (isUnauthorizedLwpHost(url, originalUri)) {
            fail(buildErrorResult(7, "unauthorized for this hostname"), callbackId);
        } else {
            try {
                // getString throws JSONException when "uri" is absent, which lands in the catch
                // below and fails the callback with code 2.
                String uri = request.args.getString("uri");
                if (TextUtils.isEmpty(uri)) {
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "uri is empty"));
                }

                // An exact match against the remote blacklist refuses the call with code 7; the
                // log and the error text both carry the uri.
                if (isInGlobalBlackList(uri)) {
                    MiniLogger.traceApp(TAG, StringUtils2.concat(new String[]{uri, " is in the black list"}));
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(7, StringUtils2.concat(new String[]{uri, " is in the black list"})));
                }

                // This one uri is refused with code 7 and a localized message unless the current
                // realm allows the money feature; every other uri skips the realm lookup.
                if ("/r/Adaptor/IDLGroupBill/createGroupBill".equals(uri)
                    && !RealmInterface.getInterfaceImpl().isSuperRealmMoneyEnabled()) {
                    return new ActionResponse(ActionResponse.Status.ERROR,
                        buildErrorResult(7, StringResolver.getString(R.string.dt_exclusive_security_blocked_wallet)));
                }

                // optString yields an empty string when the argument is missing, so the call still
                // goes out with an empty body.
                String reqBody = request.args.optString("reqBody");
                Map<String, String> headers = new HashMap<>();
                // The null strategy makes the success callbacks always answer the page and never
                // touch the cache.
                requestLwpB64(url, uri, callbackId, startTime, netAvailable, appid, reqBody, headers, null);
            } catch (JSONException e) {
                fail(buildErrorResult(2, e.getMessage()), callbackId);
            }
        }

        return ActionResponse.furtherResponse();
    }

    /**
     * Builds the callback that turns an LWP answer into the page result and sends the
     * base64-variant call. The tracking event fires after the call is started, so it does not wait
     * for the answer.
     */
    private void requestLwpB64(final String url, final String reqUri, final String callbackId,
                               final long startTime, final boolean netAvailable, final String appid, String reqBody,
                               Map<String, String> headers, final RequestCacheStrategy cacheStrategy) {
        JsapiLwpRequestCallback callback = new JsapiLwpRequestCallback<String>() {
            @Override
            public void onLoadSuccess(String result, Map respHeaders) {
                RuntimeTrace.trace("Resource", url, "fromType=lwpB64====onLoadSuccess",
                    "reqUri:", reqUri, ", header:", respHeaders);
                // A call without response headers still produces a header string, "{}", for the
                // cache.
                if (null == respHeaders) {
                    respHeaders = new HashMap();
                }
                String header = new JSONObject(respHeaders).toString();
                // With no strategy, or one still in the set, nobody has answered the page yet;
                // otherwise the cache already did and only the cache refresh below runs.
                if (cacheStrategy == null || mCacheStrategies.contains(cacheStrategy)) {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put(KEY_RES_BODY_STR, result);
                        jsonObj.put(KEY_RES_ERROR_CODE, LWP_STATUS_OK);
                    } catch (Throwable e) {
                        RuntimeTrace.trace("Resource", url, "fromType=lwpB64====onLoadSuccess json throws", e.getMessage());
                    }
                    // The page answer goes out before the report, so a failure while reporting
                    // cannot keep the result from the page.
                    Request.this.success(jsonObj, callbackId);
                    reportLwpRequestStatus(appid, url, true, startTime,
                        netAvailable, String.valueOf(LWP_STATUS_OK), null,
                        cacheStrategy == null?"":cacheStrategy.getType(), 0, false, reqUri, false);
                }
                // The strategy gets the fresh body and headers to store, then leaves the set so it
                // is not counted as pending any more.
                if (null != cacheStrategy) {
                    cacheStrategy.requestFinish(result, header);
                    removeStrategyRecord(cacheStrategy);
                }
            }

            @Override
            public void onLoadSuccess(String result) {
                RuntimeTrace.trace("Resource", url, "fromType=lwpB64====onLoadSuccess",
                    "reqUri:", reqUri);
                // The tracking event is sent only while this switch is off; the sessionId is just
                // the current wall-clock millis.
                if (!SwitchManager.isFeatureOpen("ra_655x_lwp_ut_android")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("uri", reqUri);
                    params.put("sessionId", String.valueOf(System.currentTimeMillis()));
                    params.put("status", String.valueOf(LWP_STATUS_OK));
                    Tracker2.getInstance().ctrlClicked(null, "oa_cloud_lwp_response", params);
                }
                if (cacheStrategy == null || mCacheStrategies.contains(cacheStrategy)) {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put(KEY_RES_BODY_STR, result);
                        jsonObj.put(KEY_RES_ERROR_CODE, LWP_STATUS_OK);
                    } catch (JSONException ignored) {
                    }
                    Request.this.success(jsonObj, callbackId);
                    reportLwpRequestStatus(appid, url, true, startTime,
                        netAvailable, String.valueOf(LWP_STATUS_OK), null,
                        cacheStrategy == null?"":cacheStrategy.getType(), 0, false, reqUri, false);
                }
                if (null != cacheStrategy) {
                    // This overload has no headers, so the cache stores an empty header string.
                    cacheStrategy.requestFinish(result, "");
                    removeStrategyRecord(cacheStrategy);
                }
            }

            @Override
            public void onException(String errorCode, String errMsg, Throwable throwable) {
                RuntimeTrace.trace("Resource", url, "fromType=lwpB64====onException", "reqUri:", reqUri);

                if (!SwitchManager.isFeatureOpen("ra_655x_lwp_ut_android")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("uri", reqUri);
                    params.put("sessionId", String.valueOf(System.currentTimeMillis()));
                    params.put("status", errorCode);
                    Tracker2.getInstance().ctrlClicked(null, "oa_cloud_lwpB64_fail", params);
                }

                // The stack trace is only printed; the error reaches the page through the JSON
                // built below.
                if (null != throwable) {
                    throwable.printStackTrace();
                }

                JSONObject resultObject = new JSONObject();
                try {
                    // errCode carries the channel's own code, or 900 when it arrived empty, so the
                    // page always sees a non-empty code.
                    resultObject.put(KEY_RES_ERROR_CODE, TextUtils.isEmpty(errorCode) ? LWP_STATUS_UNKNOWN : errorCode);
                    resultObject.put(KEY_RES_ERROR_STR, errMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Errors go through success, not fail, so the page receives them as a normal
                // result carrying errCode and errStr.
                Request.this.success(resultObject, callbackId);
                // True only when a strategy exists and has already left the set, meaning the cache
                // answered first; lwpB64 always passes null here, so this is false.
                boolean hasJsapiReturn = null != cacheStrategy && !mCacheStrategies.contains(cacheStrategy);
                reportLwpRequestStatus(appid, url, false, startTime,
                    netAvailable, TextUtils.isEmpty(errorCode) ? LWP_STATUS_UNKNOWN : errorCode, errMsg,
                    cacheStrategy == null?"":cacheStrategy.getType(),
                    0, false, reqUri, hasJsapiReturn);

            }
        };
        JsapiLwpCall call = new JsapiLwpCall(reqUri, reqBody, headers, callback);
        // Runs the base64 variant of the call; the page is answered later through the callback
        // above.
        call.executeForReqB64();

        if (!SwitchManager.isFeatureOpen("ra_655x_lwp_ut_android")) {
            Map<String, String> params = new HashMap<>();
            params.put("uri", reqUri);
            params.put("sessionId", String.valueOf(System.currentTimeMillis()));
            Tracker2.getInstance().ctrlClicked(null, "oa_cloud_lwpB64_request", params);
        }

        RuntimeTrace.trace("Resource", url, "fromType=lwpB64", "reqUri:", reqUri);

    }

    /**
     * Sends an LWP request answered with responseText, statusCode and header, optionally serving a
     * cached response first. The body comes from "body" and page headers are forwarded.
     */
    @PluginAction(async = true)
    public ActionResponse lwp(ActionRequest request) {
        final String callbackId = request.callbackId;
        String url = getOriginalUrl(request.url);
        Uri originalUri = Uri.parse(url);
        final String appid = getAppId(request);
        final long startTime = LWP.currentServerTime();
        final boolean netAvailable = OfflineOptUtils.checkNetAvailable(null);
        RuntimeTrace.trace("Resource", url, "fromType=lwp====start");

        if (isUnauthorizedLwpHost(url, originalUri)) {
            fail(buildErrorResult(7, "unauthorized for this hostname"), callbackId);
        } else {
            try {
                String uri = request.args.getString("uri");
                if (TextUtils.isEmpty(uri)) {
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "uri is empty"));
                }

                if (isInGlobalBlackList(uri)) {
                    MiniLogger.traceApp(TAG, StringUtils2.concat(new String[]{uri, " is in the black list"}));
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(7, StringUtils2.concat(new String[]{uri, " is in the black list"})));
                }

                if ("/r/Adaptor/IDLGroupBill/createGroupBill".equals(uri)
                    && !RealmInterface.getInterfaceImpl().isSuperRealmMoneyEnabled()) {
                    return new ActionResponse(ActionResponse.Status.ERROR,
                        buildErrorResult(7, StringResolver.getString(R.string.dt_exclusive_security_blocked_wallet)));
                }
                // An absent body becomes an empty string.
                String reqBody = request.args.optString("body");
                JSONObject headersJson;
                Map<String, String> headers = new HashMap<>();
                String headerStr = "";
                // Headers may come as a JSON object or as a string holding JSON. For example, the
                // string "{\"a\":\"1\"}" is parsed into an object, giving header a=1 and headerStr
                // {"a":"1"} for the cache key. A string that is not JSON throws and fails the call
                // with code 2.
                if (request.args.has("headers")) {
                    headersJson = request.args.optJSONObject("headers");
                    if (headersJson == null) {
                        headerStr = request.args.optString("headers");
                        if (!TextUtils.isEmpty(headerStr)) {
                            headersJson = new JSONObject(headerStr);
                        }
                    }
                    if (headersJson != null) {
                        headerStr = headersJson.toString();
                        Iterator<String> keys = headersJson.keys();
                        while (keys != null && keys.hasNext()) {
                            String key = keys.next();
                            headers.put(key, headersJson.getString(key));
                        }
                    }
                }
                JSONObject cacheStrategyJson = request.args.optJSONObject("cache");

                // The cache path is taken only when offline cache is available and the page passed
                // a "cache" object; otherwise the request goes straight out with no strategy.
                if (!OfflineOptUtils.checkOfflineCacheAvailable() || cacheStrategyJson == null) {
                    requestLwp(url, uri, callbackId, startTime, netAvailable, appid, reqBody, headers, null);
                } else {
                    useCache(cacheStrategyJson, appid, uri, reqBody, headerStr, url, callbackId, startTime,
                        netAvailable, headers);
                }
            } catch (JSONException e) {
                fail(buildErrorResult(2, e.getMessage()), callbackId);
            }
        }

        return ActionResponse.furtherResponse();
    }

    /**
     * Builds a strategy from the page's cache options and lets it choose between answering from
     * storage and calling requestLwp through the delegate. Both paths share the strategy object,
     * and its presence in mCacheStrategies tells them whether the page is still waiting.
     */
    private void useCache(JSONObject obj, final String appid, final String uri, String reqBody,
                          String reqHeader, final String url, final String callbackId, final long startTime,
                          final boolean netAvailable, final Map<String, String> headers) {
        RequestCacheStrategy.StrategyConfig config = new RequestCacheStrategy.StrategyConfig();
        config.type = obj.optString("strategy");
        // An absent staleWhileRevalidate becomes Integer.MAX_VALUE; the other numeric options
        // default to 0 and the strings to empty.
        config.staleWhileRevalidate = obj.optLong("staleWhileRevalidate", Integer.MAX_VALUE);
        config.timeout = obj.optLong("timeout");
        config.maxAge = obj.optLong("maxAge");
        config.key = obj.optString("key");

        final RequestCacheStrategy cacheStrategy = new RequestCacheStrategy(appid, url, config, uri, reqBody, reqHeader);
        // The strategy is registered before useCache runs, so a callback that comes back at once
        // already finds it pending.
        mCacheStrategies.add(cacheStrategy);
        cacheStrategy.useCache(new RequestCacheStrategy.CacheStrategyDelegate() {
            @Override
            public void onCacheResult(boolean success, RequestCacheStrategy.CacheResult result) {
                JSONObject resultJson = new JSONObject();
                // A null result means the strategy found no cached entry.
                if (result != null) {
                    try {
                        // A stored header that does not parse is only traced; the cached body is
                        // still returned without it.
                        if (!TextUtils.isEmpty(result.header)) {
                            try {
                                resultJson.put(KEY_RESPONSE_HEADER, new JSONObject(result.header));
                            } catch (Throwable e) {
                                RuntimeTrace.trace("Resource", url, "onCacheResult parse header throws", e.getMessage());
                            }
                        }
                        resultJson.put(KEY_RESPONSE_TEXT, result.data);
                        resultJson.put(KEY_FROM_CACHE, true);
                        resultJson.put(KEY_CACHE_TIME, result.time);
                        resultJson.put(KEY_STATUS_CODE, LWP_STATUS_OK);
                    } catch (Throwable e) {
                        RuntimeTrace.trace("Resource", url, "onCacheResult put res throws", e.getMessage());
                    }
                    Request.this.success(resultJson, callbackId);
                    // Age of the cached entry, for example stored at 1000 and read at 1500 gives
                    // 500. It is reported as cacheTime, while reportLwpRequestStatus derives its
                    // own cost from startTime.
                    long costTime = System.currentTimeMillis() - result.time;
                    reportLwpRequestStatus(appid, url, true, startTime,
                        netAvailable, String.valueOf(LWP_STATUS_OK), null,
                        cacheStrategy.getType(), costTime, true, uri, false);
                } else {
                    // Failing with "no cache" answers the page, so a later network result for this
                    // strategy will not answer again.
                    Request.this.fail(buildErrorResult(3, "no cache"), callbackId);
                    reportLwpRequestStatus(appid, url, false, startTime,
                        netAvailable, LWP_OPT_NO_CACHE, "onCacheResult : no cache",
                        cacheStrategy.getType(), 0, false, uri, false);
                }
                // Removing the strategy here marks the page as answered; a network call still
                // running will then only refresh the cache through requestFinish.
                removeStrategyRecord(cacheStrategy);
            }

            @Override
            public void request() {
                // The delegate asks for a network call; passing the strategy lets that call decide
                // whether the page still needs an answer.
                Request.this.requestLwp(url, uri, callbackId, startTime, netAvailable, appid, reqBody, headers, cacheStrategy);
            }
        });
    }

    /**
     * The null guard lets callers pass the possibly-null strategy of a plain request.
     */
    private void removeStrategyRecord(RequestCacheStrategy cacheStrategy) {
        if (null != cacheStrategy) {
            mCacheStrategies.remove(cacheStrategy);
        }
    }

    /**
     * Sends an LWP call and routes its outcome. Results answer the page only while the strategy is
     * absent or pending, and fresh data always goes to a strategy that exists. Errors are hidden
     * from the page when the cache already answered.
     */
    private void requestLwp(final String url, final String reqUri, final String callbackId, final long startTime, final boolean netAvailable, final String appid, String reqBody, Map<String, String> headers, final RequestCacheStrategy cacheStrategy) {
        JsapiLwpRequestCallback callback = new JsapiLwpRequestCallback<String>() {
            @Override
            public void onLoadSuccess(String result, Map respHeaders) {
                RuntimeTrace.trace("Resource", url, "fromType=lwp====onLoadSuccess",
                    "reqUri:", reqUri, ", header:", respHeaders);
                if (null == respHeaders) {
                    respHeaders = new HashMap();
                }
                // The same header object goes to the page and, as a string, to the cache, so both
                // see identical headers.
                JSONObject header = new JSONObject(respHeaders);
                String headerStr = header.toString();
                // Once the cache has answered, the network result only updates the cache.
                if (cacheStrategy == null || mCacheStrategies.contains(cacheStrategy)) {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put(KEY_RESPONSE_TEXT, result);
                        jsonObj.put(KEY_STATUS_CODE, LWP_STATUS_OK);
                        jsonObj.put(KEY_RESPONSE_HEADER, header);
                    } catch (Throwable e) {
                        RuntimeTrace.trace("Resource", url, "fromType=lwp====onLoadSuccess json throws", e.getMessage());
                    }
                    Request.this.success(jsonObj, callbackId);
                    reportLwpRequestStatus(appid, url, true, startTime,
                        netAvailable, String.valueOf(LWP_STATUS_OK), null,
                        cacheStrategy == null?"":cacheStrategy.getType(), 0, false, reqUri, false);
                }
                if (null != cacheStrategy) {
                    // Passing the header string lets a later cache hit return the headers next to
                    // the body.
                    cacheStrategy.requestFinish(result, headerStr);
                    removeStrategyRecord(cacheStrategy);
                }
            }

            @Override
            public void onLoadSuccess(String result) {
                RuntimeTrace.trace("Resource", url, "fromType=lwp====onLoadSuccess",
                    "reqUri:", reqUri);
                if (!SwitchManager.isFeatureOpen("ra_655x_lwp_ut_android")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("uri", reqUri);
                    params.put("sessionId", String.valueOf(System.currentTimeMillis()));
                    params.put("status", String.valueOf(LWP_STATUS_OK));
                    Tracker2.getInstance().ctrlClicked(null, "oa_cloud_lwp_response", params);
                }
                if (cacheStrategy == null || mCacheStrategies.contains(cacheStrategy)) {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put(KEY_RESPONSE_TEXT, result);
                        jsonObj.put(KEY_STATUS_CODE, LWP_STATUS_OK);
                    } catch (JSONException ignored) {
                    }
                    Request.this.success(jsonObj, callbackId);
                    reportLwpRequestStatus(appid, url, true, startTime,
                        netAvailable, String.valueOf(LWP_STATUS_OK), null,
                        cacheStrategy == null?"":cacheStrategy.getType(), 0, false, reqUri, false);
                }
                if (null != cacheStrategy) {
                    cacheStrategy.requestFinish(result, "");
                    removeStrategyRecord(cacheStrategy);
                }
            }

            @Override
            public void onException(String errorCode, String errMsg, Throwable throwable) {
                RuntimeTrace.trace("Resource", url, "fromType=lwp====onException", "reqUri:", reqUri);
                if (!SwitchManager.isFeatureOpen("ra_655x_lwp_ut_android")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("uri", reqUri);
                    params.put("sessionId", String.valueOf(System.currentTimeMillis()));
                    params.put("status", errorCode);
                    Tracker2.getInstance().ctrlClicked(null, "oa_cloud_lwp_fail", params);
                }
                if (null != throwable) {
                    throwable.printStackTrace();
                }

                JSONObject resultObject = new JSONObject();
                try {
                    // lwp errors use statusCode and statusText, mirroring the success shape, with
                    // 900 in place of an empty code.
                    resultObject.put(KEY_STATUS_CODE, TextUtils.isEmpty(errorCode) ? LWP_STATUS_UNKNOWN : errorCode);
                    resultObject.put(KEY_STATUS_TEXT, errMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // When the cache already answered, the page gets no second reply for this error.
                boolean hasJsapiReturn = null != cacheStrategy && !mCacheStrategies.contains(cacheStrategy);
                if (!hasJsapiReturn) {
                    Request.this.success(resultObject, callbackId);
                }
                if (null != cacheStrategy) {
                    // A failed refresh leaves nothing to store, so the strategy is destroyed
                    // instead of being finished.
                    cacheStrategy.destroy();
                    removeStrategyRecord(cacheStrategy);
                }
                reportLwpRequestStatus(appid, url, false, startTime,
                    netAvailable, TextUtils.isEmpty(errorCode) ? LWP_STATUS_UNKNOWN : errorCode, errMsg,
                    cacheStrategy == null ? "" : cacheStrategy.getType(),
                    0, false, reqUri, hasJsapiReturn);
            }
        };
        JsapiLwpCall call = new JsapiLwpCall(reqUri, reqBody, headers, callback);
        // Plain execute, unlike the base64 variant used by lwpB64.
        call.execute();

        if (!SwitchManager.isFeatureOpen("ra_655x_lwp_ut_android")) {
            Map<String, String> params = new HashMap<>();
            params.put("uri", reqUri);
            params.put("sessionId", String.valueOf(System.currentTimeMillis()));
            Tracker2.getInstance().ctrlClicked(null, "oa_cloud_lwp_request", params);
        }

        RuntimeTrace.trace("Resource", url, "fromType=lwp", "reqUri:", reqUri);
    }

    /**
     * Returns the device security token synchronously. A remote config switch can turn the action
     * off, in which case the page gets code -1 with "Not support".
     */
    @PluginAction(async = false)
    public ActionResponse getSecurityToken(ActionRequest request) {
        if (ConfSwitchReader.getBoolean(R.string.is_sec_risk_get_security_token_disabled, false)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(-1, "Not support"));
        }

        try {
            JSONObject json = new JSONObject();
            // Any failure while fetching the token falls into the generic catch and returns ERROR
            // with no payload.
            json.put(KEY_SECURITY_TOKEN, DeviceSecuritySDK.getInstance(AppContextHolder.getInstance().getContext()).getSecurityToken());
            return new ActionResponse(ActionResponse.Status.OK, json);
        } catch (JSONException e) {
            e.printStackTrace();
            RuntimeTrace.trace("lightapp", TAG, "getSecurityToken json error " + e.getMessage());
            return new ActionResponse(ActionResponse.Status.ERROR);
        } catch (Exception e) {
            RuntimeTrace.trace("lightapp", TAG, "getSecurityToken error " + e.getMessage());
            return new ActionResponse(ActionResponse.Status.ERROR);
        }
    }

    /**
     * Tunnels an HTTP request through the LWP channel. The page's method, body and headers are
     * copied, browser-like headers are added, and the response status, text and headers go back,
     * with Set-Cookie stored for the page url.
     */
    @PluginAction(async = true)
    public ActionResponse httpOverLWP(ActionRequest request) {
        final String callbackId = request.callbackId;
        String url = getOriginalUrl(request.url);
        Uri uri = Uri.parse(url);
        String hostname = uri.getHost();
        // The page is refused with code 3 when its host is empty or ends with none of the six
        // listed suffixes; the trailing && terms bind to the negated group.
        if (TextUtils.isEmpty(hostname) || (
            !(hostname.endsWith(".dingtalk.com")
                || hostname.endsWith(".dingtalkapps.com") || hostname.endsWith(".alibaba-inc.com") || hostname.endsWith(".alibaba.net")) &&
                !hostname.endsWith(".aliway.com") && !hostname.endsWith(".aliway.net"))) {
            fail(buildErrorResult(3, "unauthorized for this hostname"), callbackId);
        } else {
            LwpTunnelRequest tunnelRequest = new LwpTunnelRequest();
            try {

                // "uri" is the full target url of the tunnelled request; missing, it fails the
                // call with code 2 through the catch below.
                String reqUri = request.args.getString("uri");
                Uri reqUrl = Uri.parse(reqUri);
                tunnelRequest.setUrl(reqUri);
                // The method defaults to GET when absent.
                tunnelRequest.setMethod(request.args.optString("method", "GET"));
                String body = request.args.optString("body");

                try {
                    // A missing body becomes an empty string and so an empty byte array.
                    tunnelRequest.setBody(body.getBytes("utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Map<String, String> headers = new HashMap<>();
                // Only an object form of "headers" is copied here; unlike lwp, a string form is
                // not parsed.
                if (request.args.has("headers")) {
                    JSONObject headersJson = request.args.optJSONObject("headers");
                    if (headersJson != null) {
                        Iterator<String> keys = headersJson.keys();
                        while (keys != null && keys.hasNext()) {
                            String key = keys.next();
                            headers.put(key, headersJson.getString(key));
                        }
                    }
                }

                // 增加一些 Header
                addAdditionalHeaders(reqUrl, url, headers);
                // Caller headers reach the tunnel only after addAdditionalHeaders has overwritten
                // any of the fixed ones.
                tunnelRequest.setHeaders(headers);
            } catch (JSONException e) {
                e.printStackTrace();
                fail(buildErrorResult(2, e.getMessage()), callbackId);
                return ActionResponse.furtherResponse();
            }

            try {
                // send may throw IOException synchronously; that case fails with code 3, while
                // results come back through onResult.
                LwpTunnelClient.send(tunnelRequest, new TunnelCallback<LwpTunnelResponse>() {

                    @Override
                    public void onResult(LwpTunnelResponse result) {
                        int statusCode = result.getStatusCode();
                        String statusMsg = result.getStatusText();
                        byte[] body = result.getBody();
                        Map<String, List<String>> headers = result.getHeaders();
                        JSONObject headerJson = new JSONObject();
                        if (headers != null) {
                            // Each header name maps to one string; several values are comma-joined
                            // by headerListToString.
                            for (String key : headers.keySet()) {
                                try {
                                    headerJson.put(key, headerListToString(headers.get(key)));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // 设置 Cookie
                        if (headerJson.has("Set-Cookie")) {
                            // Cookies are stored against the page url, not the target uri, so
                            // later page requests send them.
                            try {
                                DDCookieManager.setCookie(url, headerJson.getString("Set-Cookie"), null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        JSONObject resultJson = new JSONObject();
                        try {
                            // The body is decoded as UTF-8 whatever charset the response declares.
                            resultJson.put(KEY_RESPONSE_TEXT, new String(body, "utf-8"));
                            resultJson.put(KEY_RESPONSE_HEADERS, headerJson);
                            resultJson.put("statusCode", statusCode);
                            resultJson.put("statusText", statusMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Every tunnel result, whatever its HTTP status, reaches the page through
                        // success; the page must check statusCode.
                        Request.this.success(resultJson, callbackId);
                    }

                });
            } catch (IOException e) {
                e.printStackTrace();
                fail(buildErrorResult(3, e.getMessage()), callbackId);
            }
        }

        return ActionResponse.furtherResponse();
    }

    /**
     * Sends a request without a body to "url" with the given headers and returns only the status
     * code and response headers. Parsing errors answer synchronously with code 2; response
     * failures use fail with code 3.
     */
    @PluginAction(async = true)
    public ActionResponse sendHeadRequest(final ActionRequest req) {
        try {
            String url = req.args.getString("url");
            JSONObject headerObject = req.args.optJSONObject("headers");
            Map<String, String> requestHeaders = new HashMap<>();
            if (headerObject != null) {
                Iterator iterator = headerObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // Empty keys are skipped so no header with a blank name is sent.
                    if (!TextUtils.isEmpty(key)) {
                        String value = headerObject.getString(key);
                        if (value == null) {
                            value = "";
                        }
                        requestHeaders.put(key, value);
                    }
                }
            }

            // A request object is fetched from the Doraemon artifact registry for each call and
            // configured in place.
            com.alibaba.doraemon.request.Request request =
                (com.alibaba.doraemon.request.Request) Doraemon.getArtifact("REQUEST");
            request.setRequestUrl(url).setRequestHeaders(requestHeaders).setResponseReceiver(new ResponseReceiver() {
                @Override
                public void onRequestStarted(com.alibaba.doraemon.request.Request itRequest) {

                }

                @Override
                public void onRequestFinsh(com.alibaba.doraemon.request.Request itRequest, Response response) {
                    // A null response and an unsuccessful one both fail with code 3, the latter
                    // carrying the library's error description.
                    if (response == null) {
                        Request.this.fail(buildErrorResult(3, "response is null"), req.callbackId);
                    } else if (!response.isSuccess()) {
                        Request.this.fail(buildErrorResult(3, response.getErrorDescription()), req.callbackId);
                    } else {
                        try {
                            JSONObject result = new JSONObject();
                            JSONObject headers = new JSONObject();
                            Map<String, String> map = response.getResponseHeaders();

                            if (map != null) {
                                // Null entries are skipped; each remaining header is copied as one
                                // string value.
                                for (Map.Entry<String, String> entry : map.entrySet()) {
                                    if (entry != null) {
                                        headers.put(entry.getKey(), entry.getValue());
                                    }
                                }
                            }

                            result.put("statusCode", response.getStatusCode());
                            result.put("headers", headers);
                            Request.this.success(result, req.callbackId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Request.this.fail(buildErrorResult(2, e.getMessage()), req.callbackId);
                        }
                    }
                }

                @Override
                public void onProgressChange(com.alibaba.doraemon.request.Request itRequest, long processed,
                                             long total) {

                }
            });

            // The receiver is set before start, so the finish callback cannot be missed.
            request.setMethod(4);
            request.start();
            return ActionResponse.furtherResponse();
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, e.getMessage()));
        }
    }

    /**
     * Plain puts overwrite any caller header of the same name, so Host, X-Agent, Referer and
     * User-Agent always come from here. Host is the target's host, while Referer and Cookie come
     * from the page url.
     */
    private void addAdditionalHeaders(Uri uri, String url, Map<String, String> headers) {
        headers.put("Host", uri.getHost());
        headers.put("X-Agent", "lwp-tunnel");
        headers.put("Referer", url);
        headers.put("User-Agent", MainModuleInterface.getInterfaceImpl().getUserAgent());
        // A Cookie header is added only when the page url has cookies, so requests without any
        // carry none.
        String cookieStr = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookieStr)) {
            headers.put("Cookie", cookieStr);
        }
    }

    /**
     * Joins a header's values with commas, for example ["a","b"] builds "a,b," and then drops the
     * last comma to give "a,b". A null or empty list gives an empty string.
     */
    private String headerListToString(List<String> strings) {
        if (strings == null || strings.size() == 0) {
            return "";
        }

        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        for (String ss : strings) {
            sb.append(ss).append(',');
        }

        // The loop always leaves one trailing comma; the check only guards the delete.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * The check lwp and lwpB64 share on the page url and its parsed form: true when the host is
     * empty or none of dingtalk.com, dingtalkapps.com and .taobao.net, and neither a local weex
     * cache file, a g.alicdn.com /dingding/ path nor, in debug or rc mode, a .dingtalk.test host
     * lets it through.
     */
    private boolean isUnauthorizedLwpHost(String url, Uri originalUri) {
        String hostname = originalUri.getHost();
        String path = originalUri.getPath();
        // A null hostname already makes the first group true; the later terms test for null
        // themselves, since only the first group is guarded by isEmpty.
        return (TextUtils.isEmpty(hostname) || !(hostname.endsWith("dingtalk.com") ||
            hostname.endsWith("dingtalkapps.com") || hostname.endsWith(".taobao.net"))) && !checkLocalWeexCache(url)
            && !(hostname != null && hostname.endsWith("g.alicdn.com") && !TextUtils.isEmpty(path) && path.startsWith("/dingding/"))
            && !(MiniAppUtil.isDebugOrRcRunningMode() && hostname != null && hostname.endsWith(".dingtalk.test"));
    }

    /**
     * True only for a file: url inside this app's local cache folder. For example, a path
     * containing "com.example.app/files/wm_snap_cache/package_cache/x.js" passes, given that
     * package name.
     */
    private boolean checkLocalWeexCache(String url) {
        // The package name and cache path are joined fresh on each call and then matched anywhere
        // in the url.
        DDStringBuilder sb = new DDStringBuilder();
        return null != getContext() && !TextUtils.isEmpty(url) &&
            url.startsWith(FILE_PREFIX) &&
            url.contains(sb.append(getContext().getPackageName()).append(WEEX_FILE_CACHE_PATH).toString());
    }

    /**
     * Reads the blacklist from remote config on every call and checks for an exact match. For
     * example, with {"blackList":["/r/a"]} the uri "/r/a" is refused but "/r/a/b" is not.
     */
    private boolean isInGlobalBlackList(String reqUri) {
        // A missing config, an empty or absent list and a parse failure all return false, so any
        // of these lets the request through.
        String dataString = RuntimeGrayReleaseManager.getInstance().getStringConfigFromLemon("ga_505x_enable_lwp_black_list", null);
        if (!TextUtils.isEmpty(dataString)) {
            try {
                com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSONObject.parseObject(dataString);
                JSONArray blackList = H5Utils.getJSONArray(data, "blackList", null);
                boolean contains = false;
                if (null != blackList && !blackList.isEmpty()) {
                    contains = blackList.contains(reqUri);
                } else {
                    MiniLogger.traceApp(TAG, "isInGlobalBlackList: black list is null");
                }
                return contains;
            } catch (Exception e) {
                MiniLogger.traceApp(TAG, "isInGlobalBlackList: parse object ex : " + e.getMessage());
            }
        } else {
            MiniLogger.traceApp(TAG, "isInGlobalBlackList: dataString is null");
        }
        return false;
    }


    /**
     * Reports one LWP outcome: an alarm when checkLwpVipAlarm says the cost warrants one, and a
     * statistics record only while its switch is open. The cost is recomputed here from startTime,
     * not taken from cacheTime.
     */
    private void reportLwpRequestStatus(String miniAppId, String url, boolean succ, long startTime,
                                        boolean netAvailable, String errorCode, String msg, String cacheStrategyType,
                                        long cacheTime, boolean fromCache, String reqUrl, boolean hasJsapiReturn) {

        // Both times come from the server clock, so the cost does not depend on how far the device
        // clock is off.
        long costTime = LWP.currentServerTime() - startTime;
        RuntimeTrace.trace("Resource", url, "reportLwpRequestStatus : ", "startTime:", startTime,
                ", costTime:", costTime, ",netAvailable:", netAvailable, ",errorCode:", errorCode, ",msg:", msg,
                ", reqUrl:", reqUrl, ", hasJsapiReturn:", hasJsapiReturn);

        // lwp vip 告警
        if ( OfflineOptUtils.checkLwpVipAlarm(miniAppId, costTime, hasJsapiReturn)){

            // The foreground flag is false whenever the plugin's context is not an Activity.
            Activity targetA = (Activity) (getContext() instanceof Activity ? getContext() : null);
            boolean isForeground = targetA != null ? TheOneContainerTaskManager.getInstance().isActivityForeground(targetA) : false;

            Map<String, String> alarmParam = new HashMap<>();
            alarmParam.put("miniAppId", miniAppId);
            alarmParam.put("reqUrl", reqUrl);
            alarmParam.put("lwpCostTime",String.valueOf(costTime));
            alarmParam.put("succ",String.valueOf(succ));
            alarmParam.put("errorCode",errorCode);
            alarmParam.put("msg",msg);
            alarmParam.put("cacheStrategy",cacheStrategyType);
            alarmParam.put("isForeground",String.valueOf(isForeground));
            alarmParam.put("netAvailable",String.valueOf(netAvailable));

            // The alarm is raised before the switch check below, so it fires even when statistics
            // are off.
            MiniVipAlarm.alarm(205600034,"lwp load over time",alarmParam);
        }

        // When the switch is off, the alarm above still runs but nothing is committed.
        if (!SwitchManager.isFeatureOpen("ra_6028x_lwp_request_status_android")) {
            return;
        }

        // Throwable is caught so a failing statistics commit never breaks the request callback
        // that called this.
        try {
            RuntimeStatistics.commitLwpRequestInfo(miniAppId, url, String.valueOf(netAvailable), succ, costTime,
                errorCode, msg, cacheStrategyType, cacheTime, fromCache, reqUrl, hasJsapiReturn);
        } catch (Throwable e) {
            MiniLogger.traceApp(TAG,"reportLwpRequestStatus : " + e.getMessage());
        }
    }

    /**
     * Always answers OK with "success" and performs no other work.
     */
    @PluginAction(async = true)
    public ActionResponse setLeft(ActionRequest req) {
        return new ActionResponse(ActionResponse.Status.OK, "success");
    }
}
