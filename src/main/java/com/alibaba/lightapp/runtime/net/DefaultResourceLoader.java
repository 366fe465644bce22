/*
 * Loads a web resource straight over HTTP(S), backed by the network stack's cache: a fresh cache
 * entry is served at once; a stale one is revalidated (If-None-Match / If-Modified-Since) and a 304
 * serves its bytes. Any other answer with a body is delivered; cacheable 2xx bodies are stored and
 * the traffic of every body is reported.
 */
package com.alibaba.lightapp.runtime.net;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import taurus.IoUtils;

class DefaultResourceLoader extends ResourceLoader {

    private static final int TIMEOUT_MS = 20000;

    DefaultResourceLoader(ILoaderContext loaderContext, String url, Map<String, String> headers,
                          HydroInputStream inputStream) throws ResourceLoaderException {
        super(loaderContext, url, headers, inputStream);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            throw new ResourceLoaderException("not a web url: " + url);
        }
    }

    @Override
    void doExecute(Callback callback) {
        HydroCache cache = getLoaderContext().getCache();
        HydroCache.CacheResource resource = null;
        try {
            resource = cache != null ? cache.get(getUrl()) : null;
        } catch (RuntimeException e) {
            // No usable cache store: load from the network.
            cache = null;
        }
        if (resource != null && resource.isFresh() && !resource.shouldRevalidate
            && resource.entity != null && resource.entity.data != null) {
            callback.onSuccess(new ByteArrayInputStream(resource.entity.data));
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
        String simpleUrl = Utils.simplifyUrl(getUrl());
        getLoaderContext().requestStart(simpleUrl);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> h : getHeaders().entrySet()) {
                if (h.getKey() != null && h.getValue() != null) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            int code = conn.getResponseCode();
            if (code == 304 && resource != null && resource.entity != null && resource.entity.data != null) {
                callback.onSuccess(new ByteArrayInputStream(resource.entity.data));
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
                callback.onError("empty response " + code);
                return;
            }
            callback.onSuccess(new ByteArrayInputStream(response.data));
            if (code >= 200 && code < 300 && cache != null && response.getContentLength() > 0) {
                HydroCache.CacheControl control = new HydroCache.CacheControl(response.headers);
                if (HydroCache.CacheControl.TYPE.DEFAULT == control.type && control.maxAge > 0) {
                    try {
                        cache.add(getUrl(), response);
                    } catch (RuntimeException e) {
                        Utils.d("cache add failed", getUrl());
                    }
                }
            }
            if (response.getContentLength() > 0) {
                getLoaderContext().report(simpleUrl, response.getContentLength());
            }
        } catch (IOException e) {
            callback.onError(e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            getLoaderContext().requestEnd(simpleUrl);
        }
    }

    private static Map<String, String> flatten(Map<String, List<String>> fields) {
        Map<String, String> headers = new HashMap<>();
        if (fields == null) {
            return headers;
        }
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            headers.put(e.getKey(), TextUtils.join(",", e.getValue()));
        }
        return headers;
    }
}
