/*
 * Uploads the local file as multipart/form-data (the form fields first, then the file under the
 * given field name) over HttpURLConnection on its own thread, reporting start, percentage progress
 * of the file part, success with the server's answer, or error to the listener. Error 2 means a
 * missing url, field name or file, error 12 that the upload failed or was cancelled.
 */
package com.alibaba.lightapp.runtime.miniapp.network;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class SimpleFileUploader extends FileUploader {

    public static final int ERR_INVALID_PARAM = 2;
    public static final int ERR_UPLOAD_FAILED = 12;

    private static final int DEFAULT_TIMEOUT_SECONDS = 60;

    private volatile boolean mStarted;
    private volatile boolean mCanceled;
    private volatile HttpURLConnection mConnection;

    @Override
    public void start() {
        if (mStarted) {
            if (mListener != null) {
                mListener.onError(ERR_UPLOAD_FAILED, "cannot start file uploader more than once", null);
            }
            return;
        }
        mStarted = true;
        if (TextUtils.isEmpty(mReqUrl) || TextUtils.isEmpty(mFileName) || TextUtils.isEmpty(mFilePath)
                || !new File(mFilePath).isFile()) {
            if (mListener != null) {
                mListener.onError(ERR_INVALID_PARAM, "invalid url, name or file", null);
            }
            return;
        }
        new Thread(this::doUpload, "SimpleFileUploader").start();
    }

    @Override
    public void cancel() {
        mCanceled = true;
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void doUpload() {
        if (mListener != null) {
            mListener.onStart();
        }
        File file = new File(mFilePath);
        String boundary = "----lightapp" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mReqUrl).openConnection();
            mConnection = connection;
            int timeoutMs = (mTimeout > 0 ? mTimeout : DEFAULT_TIMEOUT_SECONDS) * 1000;
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setChunkedStreamingMode(8192);
            for (Map.Entry<String, String> header : jsonToMap(mReqHeaders).entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            try {
                for (Map.Entry<String, String> field : jsonToMap(mFormData).entrySet()) {
                    writeText(out, "--" + boundary + "\r\n");
                    writeText(out, "Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n");
                    writeText(out, field.getValue() + "\r\n");
                }
                writeText(out, "--" + boundary + "\r\n");
                writeText(out, "Content-Disposition: form-data; name=\"" + mFileName + "\"; filename=\""
                        + file.getName() + "\"\r\n");
                if (mHasFileContentType) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    writeText(out, "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n");
                }
                writeText(out, "\r\n");
                writeFile(out, file);
                writeText(out, "\r\n--" + boundary + "--\r\n");
            } finally {
                out.close();
            }

            Result result = new Result();
            result.statusCode = connection.getResponseCode();
            result.statusText = connection.getResponseMessage();
            result.headers = SimpleHttpRequest.readHeaders(connection);
            result.responseHeaders = result.headers;
            InputStream in = result.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            result.data = new String(SimpleHttpRequest.readAll(in), StandardCharsets.UTF_8);
            result.responseBody = result.data;
            if (mCanceled) {
                throw new IOException("upload canceled");
            }
            if (mListener != null) {
                mListener.onSuccess(result);
            }
        } catch (Throwable e) {
            if (mListener != null) {
                mListener.onError(ERR_UPLOAD_FAILED, e.getMessage(), e);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void writeText(DataOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private void writeFile(DataOutputStream out, File file) throws IOException {
        long total = file.length();
        long sent = 0;
        int lastProgress = -1;
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (mCanceled) {
                    throw new IOException("upload canceled");
                }
                out.write(buffer, 0, n);
                sent += n;
                int progress = total > 0 ? (int) (sent * 100 / total) : 100;
                if (progress != lastProgress && mListener != null) {
                    lastProgress = progress;
                    mListener.onProgress(progress);
                }
            }
        } finally {
            in.close();
        }
    }
}
