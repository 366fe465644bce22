/*
 * Loads a resource over HTTP(S) for an asynchronous request, backed by the stack's cache like the
 * web views' loader: a fresh cache entry answers at once (status 200), a stale one is revalidated
 * and a 304 answers with its bytes; any other answer is delivered whole, cacheable 2xx bodies are
 * stored, and the traffic of every body is reported.
 */
package com.alibaba.lightapp.runtime.net.async;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.net.HydroCache;
import com.alibaba.lightapp.runtime.net.HydroResponse;
import com.alibaba.lightapp.runtime.net.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import taurus.IoUtils;

public class AsyncDefaultResourceLoader extends AsyncResourceLoader {

    private static final int TIMEOUT_MS = 20000;

    private volatile HttpURLConnection mConnection;

    public AsyncDefaultResourceLoader(IAsyncLoaderContext context, String url, Map<String, String> headers) {
        super(context, url, headers);
    }

    @Override
    public void cancel() {
        super.cancel();
        HttpURLConnection conn = mConnection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    protected void doExecute() {
        String url = getUrl();
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            fail(ERROR_FAILED, "not a web url: " + url);
            return;
        }
        HydroCache cache = getLoaderContext().getCache();
        HydroCache.CacheResource resource = null;
        try {
            resource = cache != null ? cache.get(url) : null;
        } catch (RuntimeException e) {
            cache = null;
        }
        if (resource != null && resource.isFresh() && !resource.shouldRevalidate
            && resource.entity != null && resource.entity.data != null) {
            deliver(cached(resource));
            return;
        }
        if (resource != null) {
            if (!TextUtils.isEmpty(resource.etag)) {
                getHeaders().put("If-None-Match", resource.etag);
            }
            if (!TextUtils.isEmpty(resource.lastModified)) {
                getHeaders().put("If-Modified-Since", resource.lastModified);
            }
        }
        String simpleUrl = Utils.simplifyUrl(url);
        getLoaderContext().requestStart(simpleUrl);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            mConnection = conn;
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> h : getHeaders().entrySet()) {
                if (h.getKey() != null && h.getValue() != null) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            int code = conn.getResponseCode();
            if (code == 304 && resource != null && resource.entity != null && resource.entity.data != null) {
                deliver(cached(resource));
                return;
            }
            HydroResponse response = new HydroResponse();
            response.statusCode = code;
            response.headers = flatten(conn.getHeaderFields());
            InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (body != null && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                body = new GZIPInputStream(body);
            }
            try {
                response.data = body != null ? Utils.readStream(body) : null;
            } finally {
                IoUtils.closeQuietly(body);
            }
            if (response.data == null) {
                fail(ERROR_FAILED, "empty response " + code);
                return;
            }
            deliver(response);
            if (code >= 200 && code < 300 && cache != null && response.getContentLength() > 0) {
                HydroCache.CacheControl control = new HydroCache.CacheControl(response.headers);
                if (HydroCache.CacheControl.TYPE.DEFAULT == control.type && control.maxAge > 0) {
                    try {
                        cache.add(url, response);
                    } catch (RuntimeException e) {
                        Utils.d("cache add failed", url);
                    }
                }
            }
            if (response.getContentLength() > 0) {
                getLoaderContext().report(simpleUrl, response.getContentLength());
            }
        } catch (IOException e) {
            fail(ERROR_FAILED, e.toString());
        } finally {
            mConnection = null;
            if (conn != null) {
                conn.disconnect();
            }
            getLoaderContext().requestEnd(this, simpleUrl);
        }
    }

    private static HydroResponse cached(HydroCache.CacheResource resource) {
        HydroResponse response = new HydroResponse();
        response.statusCode = 200;
        response.headers = new HashMap<>();
        response.data = resource.entity.data;
        return response;
    }

    private static Map<String, String> flatten(Map<String, List<String>> fields) {
        Map<String, String> headers = new HashMap<>();
        if (fields == null) {
            return headers;
        }
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                headers.put(e.getKey(), TextUtils.join(",", e.getValue()));
            }
        }
        return headers;
    }
}
