/*
 * Downloads a new mini-app permission configuration: fetches the url on a worker thread and
 * hands the body (UTF-8 text) to the callback there; any HTTP status other than 2xx or a failure
 * is reported through onException.
 */
package com.alibaba.lightapp.runtime.miniapp.permission;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.app.install.impl.Callback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MiniAppPermissionDownLoadManager {

    private static final int TIMEOUT_MS = 30000;

    public static void downLoad(final String url, final Callback<String> callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onException("2", "url is empty", null);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) {
                        if (callback != null) {
                            callback.onException(String.valueOf(code), "download failed statusCode=" + code, null);
                        }
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    if (callback != null) {
                        callback.onSuccess(new String(out.toByteArray(), StandardCharsets.UTF_8));
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onException("-1", e.getMessage(), e);
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "MiniAppPermissionDownLoad").start();
    }
}
