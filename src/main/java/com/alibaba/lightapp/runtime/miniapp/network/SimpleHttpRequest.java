/*
 * Sends the HTTP request over HttpURLConnection on its own thread and reports start, success
 * (any HTTP status, with headers and body) or error to the listener from that thread. Error 2
 * means the url is empty, error 12 that the request failed or was cancelled.
 */
package com.alibaba.lightapp.runtime.miniapp.network;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleHttpRequest extends HttpRequest {

    public static final int ERR_INVALID_PARAM = 2;
    public static final int ERR_REQUEST_FAILED = 12;

    private static final int TIMEOUT_MS = 30000;

    private volatile boolean mStarted;
    private volatile boolean mCanceled;
    private volatile HttpURLConnection mConnection;

    @Override
    public void start() {
        if (mStarted) {
            if (mListener != null) {
                mListener.onError(ERR_REQUEST_FAILED, "cannot start http request more than once", null);
            }
            return;
        }
        mStarted = true;
        if (TextUtils.isEmpty(mReqUrl)) {
            if (mListener != null) {
                mListener.onError(ERR_INVALID_PARAM, "request url is empty", null);
            }
            return;
        }
        new Thread(this::doRequest, "SimpleHttpRequest").start();
    }

    @Override
    public void cancel() {
        mCanceled = true;
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void doRequest() {
        if (mListener != null) {
            mListener.onStart();
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mReqUrl).openConnection();
            mConnection = connection;
            String method = TextUtils.isEmpty(mMethod) ? "GET" : mMethod.toUpperCase();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : jsonToMap(mReqHeaders).entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            boolean hasBody = mReqData != null && mReqData.length > 0 && !"GET".equals(method) && !"HEAD".equals(method);
            if (hasBody) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(mReqData);
                } finally {
                    out.close();
                }
            }
            Result result = new Result();
            result.statusCode = connection.getResponseCode();
            result.headers = readHeaders(connection);
            InputStream in = result.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            result.data = readAll(in);
            if (mCanceled) {
                throw new IOException("request canceled");
            }
            if (mListener != null) {
                mListener.onSuccess(result);
            }
        } catch (Throwable e) {
            if (mListener != null) {
                mListener.onError(ERR_REQUEST_FAILED, e.getMessage(), e);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static Map<String, String> readHeaders(HttpURLConnection connection) {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null && !entry.getValue().isEmpty()) {
                headers.put(entry.getKey(), TextUtils.join(",", entry.getValue()));
            }
        }
        return headers;
    }

    static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
