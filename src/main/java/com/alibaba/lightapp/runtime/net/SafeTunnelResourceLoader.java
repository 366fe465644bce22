/*
 * Loads a web resource by sending an HTTP GET through a tunnel service instead of a direct
 * connection, backed by the loader context's shared cache. doExecute serves a fresh cache entry at
 * once. Otherwise it adds conditional headers taken from the stale entry and calls doRequest,
 * which builds an IsvHttpRequest and passes it to TunnelIServiceHelper.httpOverLwp. The reply
 * callback turns a 304 into the cached bytes. Any other reply becomes a HydroResponse for
 * handleResponse, which delivers the body, stores cacheable 2xx bodies and reports traffic.
 * requestStart and requestEnd on the loader context bracket each tunnel call.
 */
package com.alibaba.lightapp.runtime.net;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.idl.TunnelIServiceHelper;
import com.alibaba.lightapp.runtime.idl.model.IsvHeaderValue;
import com.alibaba.lightapp.runtime.idl.model.IsvHttpRequest;
import com.alibaba.lightapp.runtime.idl.model.IsvHttpResponse;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.monitor.WebLogger;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelManager;
import com.selrovel.protocol.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import taurus.LoadCallback;

class SafeTunnelResourceLoader extends ResourceLoader {
    public static String TAG = "SafeTunnelResourceLoade";

    SafeTunnelResourceLoader(ILoaderContext loaderContext, String url, Map<String, String> headers, HydroInputStream inputStream) throws ResourceLoaderException {
        super(loaderContext, url, headers, inputStream);
    }

    @Override
    void doExecute(final Callback callback) {
        // 过安全通道的请求也过缓存
        HydroCache.CacheResource resource = getLoaderContext().getCache().get(getUrl());
        if (resource == null) {
            doRequest(callback, null);
        }
        // 命中cache
        else if (resource.isFresh() && !resource.shouldRevalidate) {
            WebLogger.getInstance().logLow(getUrl(), "HYDRO", "hit cache");
            callback.onSuccess(new ByteArrayInputStream(resource.entity.data));
            RuntimeTrace.trace("safeTunnel", getUrl(), "LwpQuest", "命中cache");
        }
        // 过期 发起缓存探寻
        else {
            // The validators go into the same headers map that doRequest sends, so the tunnel side
            // can answer 304. The stale resource is passed on so that a 304 can reuse its bytes.
            if (!TextUtils.isEmpty(resource.etag)) {
                getHeaders().put("If-None-Match", resource.etag);
            }

            if (!TextUtils.isEmpty(resource.lastModified)) {
                getHeaders().put("If-Modified-Since", resource.lastModified);
            }


            doRequest(callback, resource);
        }
    }

    private void doRequest(final Callback callback, final HydroCache.CacheResource resource) {
        // Every path through the callback below ends in requestEnd, so start and end stay paired
        // for the loader context.
        getLoaderContext().requestStart(Utils.simplifyUrl(getUrl()));
        final String url = getUrl();
        final Uri uri = Uri.parse(url);

        // The loader's own header map is changed in place. Any conditional headers from doExecute
        // travel with the fixed headers below, and these puts overwrite caller headers of the same
        // name.
        Map<String,String> headers = getHeaders();

        // Host comes from the parsed URL and is null when the URL has no host part.
        headers.put("Host", uri.getHost());
        headers.put("Accept-Encoding", "gzip");
        headers.put("X-Agent", "hydro");
        headers.put("X-Requested-With", "tunnel");

        IsvHttpRequest req = new IsvHttpRequest();
        req.method = "GET";
        req.headers = headers;
        req.url = url;

        // The Referer header is used as the page URL for the tunnel call, for the stats and for
        // the extras. It and X-Micro-App-Id are null when the caller did not set them.
        final String pageUrl = headers.get("Referer");
        Map<String,String> extraInfos = new HashMap<String,String>();
        extraInfos.put("appId",headers.get("X-Micro-App-Id"));
        extraInfos.put("pageUrl",pageUrl);
        extraInfos.put("fromType", "1");
        req.extra = extraInfos;

        TunnelIServiceHelper.httpOverLwp(req,pageUrl,true,false, new LoadCallback<IsvHttpResponse>() {

            @Override
            public void onLoadSuccess(IsvHttpResponse response) {
                if (response != null) {
                    Utils.d("cache revalidate", response.code + " " + getUrl());
                    // The cached bytes are used only when a cached entry with data exists. A 304
                    // with nothing cached goes down the else branch, and its empty body makes
                    // handleResponse report an error.
                    if (304 == response.code && null != resource && null != resource.entity && null != resource.entity.data) {
                        /**
                         * 304返回时，body部分为空，此时应传递这个cache
                         */
                        callback.onSuccess(new ByteArrayInputStream(resource.entity.data));
                    } else {
                        HydroResponse hydroResponse = new HydroResponse();

                        hydroResponse.data = response.body;
                        hydroResponse.headers = handleHeaders(response.headers);
                        hydroResponse.statusCode = response.code;

                        handleResponse(hydroResponse, callback);
                    }

                    // The trace and the success stats are recorded after the callback has already
                    // been given the data.
                    RuntimeTrace.trace("safeTunnel", getUrl(), "LwpQuest:", response.getHeader("Content-Length"));
                    RuntimeStatistics.commitHttpOverLwpStatus(pageUrl, getUrl(), true);
                }else {
                    RuntimeStatistics.commitHttpOverLwpStatus(pageUrl, getUrl(), false);
                    handleResponse(null,callback);

                }
                getLoaderContext().requestEnd(Utils.simplifyUrl(getUrl()));
            }

            @Override
            public void onException(String errorCode, String errorMsg, Throwable throwable) {
                // On failure the app id comes from the page URL, not from the request header, and
                // only errorMsg is forwarded to the callback.
                String appId = SafeTunnelManager.getInterfaceImpl().getSafeTunnelAppIdByPageUrl(pageUrl);

                AlarmManager.getInstance().warnSafeTunnelLwpError("from_tunnel", getUrl(), appId,errorCode, errorMsg);
                RuntimeStatistics.commitHttpOverLwpStatus(pageUrl, getUrl(), errorCode, false);
                callback.onError(errorMsg);
                getLoaderContext().requestEnd(Utils.simplifyUrl(getUrl()));
            }

        });

    }

    private void handleResponse(HydroResponse hydroResponse, Callback callback) {
        // A missing body is an error whatever the status code.
        if (hydroResponse == null || hydroResponse.data == null)  {
            RuntimeTrace.trace("H5", getUrl(),"default loader");
            callback.onError("error in response");
            return;
        }

        // The body is delivered for any status, so a 404 error page still reaches onSuccess; only
        // 2xx responses are candidates for the cache.
        callback.onSuccess(new ByteArrayInputStream(hydroResponse.data));
        if (hydroResponse.statusCode >= 200 && hydroResponse.statusCode < 300) {
            // Storing needs a positive length, the DEFAULT cache-control type and maxAge > 0. For
            // example, a 200 with max-age 0 is delivered but not cached.
            if (hydroResponse.getContentLength() > 0) {
                HydroCache.CacheControl cacheControl = new HydroCache.CacheControl(hydroResponse.headers);

                if (HydroCache.CacheControl.TYPE.DEFAULT == cacheControl.type && cacheControl.maxAge > 0) {
                    getLoaderContext().getCache().add(getUrl(), hydroResponse);
                }
            }
        }

        // Traffic is reported for every non-empty body, cached or not, keyed by the simplified
        // URL.
        if (hydroResponse.getContentLength() > 0) {
            getLoaderContext().report(Utils.simplifyUrl(getUrl()), hydroResponse.getContentLength());
        }

    }

    /**
     * Flattens multi-valued headers into one comma-joined string per name, so values ["a","b"]
     * become "a,b". Null values are dropped, and null or empty input gives an empty map, never
     * null.
     */
    private Map<String, String> handleHeaders(Map<String, IsvHeaderValue> headers) {
        Map<String, String> stringMap = new HashMap<String, String>();
        if (headers == null || headers.size() <= 0) {
            return stringMap;
        }

        for (String key : headers.keySet()) {
            IsvHeaderValue headerValue = headers.get(key);
            if (headerValue == null || headerValue.value == null) {
                continue;
            }

            String values = StringUtils.join(headerValue.value.iterator(), ',');
            stringMap.put(key, values);
        }

        return stringMap;
    }
}
