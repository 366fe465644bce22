/*
 * The runtime's calls into the web kernel as a whole. preloadResource fetches a page resource
 * ahead of time (resType 1 image, 2 CSS, 3 JS) and, with cache 1, leaves it in the kernel's
 * precache so that the next page asking for it gets it at once; the callback gets the response
 * (null on failure). notifyCoreEvent passes a kernel event (0 core setting, 13-15 WPK monitor
 * setup); the kernel in this build is the system WebView, which takes no such events, so they
 * are only traced.
 */
package com.alibaba.lightapp.runtime.ddweb;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.uc.webview.export.extension.UCCore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DDUCCore {

    private static final String TAG = "DDUCCore";
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void notifyCoreEvent(int type, Object data) {
        RuntimeTrace.trace("UCCore", null, TAG, "notifyCoreEvent type=", type, "data=", data);
    }

    public static void preloadResource(final String url, final int resType, final int cache,
                                       final ValueCallback<WebResourceResponse> callback) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            deliver(callback, null);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                WebResourceResponse result = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    int code = conn.getResponseCode();
                    if (code >= 200 && code < 300) {
                        byte[] body = read(conn.getInputStream());
                        String mime = mimeType(conn.getContentType(), resType);
                        String encoding = encoding(conn.getContentType());
                        if (cache == 1) {
                            UCCore.precacheResources(Collections.singletonMap(url,
                                new com.uc.webview.export.WebResourceResponse(mime, encoding,
                                    new ByteArrayInputStream(body))), null);
                        }
                        result = new WebResourceResponse(mime, encoding, new ByteArrayInputStream(body));
                    } else {
                        RuntimeTrace.trace("UCCore", url, TAG, "preload http ", code);
                    }
                } catch (IOException | RuntimeException e) {
                    RuntimeTrace.trace("UCCore", url, TAG, "preload failed ", e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                deliver(callback, result);
            }
        });
    }

    private static void deliver(final ValueCallback<WebResourceResponse> callback, final WebResourceResponse response) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onReceiveValue(response);
            }
        });
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static String mimeType(String contentType, int resType) {
        if (contentType != null && !contentType.isEmpty()) {
            return contentType.split(";", 2)[0].trim();
        }
        switch (resType) {
            case 1:
                return "image/*";
            case 2:
                return "text/css";
            case 3:
                return "application/javascript";
            default:
                return "application/octet-stream";
        }
    }

    static String encoding(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    return p.substring("charset=".length()).trim();
                }
            }
        }
        return "UTF-8";
    }
}
