/*
 * The upload client: sends one local file, described by its UploaderExtra, to the app's file upload
 * host (the environment config's file_upload_host) as an HTTP POST to /upload, and tells its
 * OnUploadListener the progress, the media id the server answered with, or the failure. The body
 * is the file's bytes; the X-Upload-Args header carries the upload's parameters as JSON, with the
 * file's md5 unless the CRC check is off. The server answers with JSON: mediaId, and optionally
 * authMediaId and md5. uploadFile starts at once; uploadStreaming waits for commitStreaming, as the
 * file is still being written until then. A cancelled upload stops and reports nothing more (its
 * canceller reports the cancel).
 */
package com.selrovel.protocol.upload;

import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;
import com.selrovel.protocol.android.log.TraceLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.ServiceLocator2;

public class Uploader {

    private static final int FILE_UPLOAD_HOST = 3;

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "lwp-upload");
        thread.setDaemon(true);
        return thread;
    });

    private final UploaderExtra extra;
    private OnUploadListener listener;
    private boolean started;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    private Uploader(UploaderExtra extra, OnUploadListener listener) {
        this.extra = extra;
        this.listener = listener;
    }

    public static Uploader uploadFile(UploaderExtra extra, OnUploadListener listener) {
        Uploader uploader = new Uploader(extra, listener);
        uploader.commitStreaming(listener);
        return uploader;
    }

    public static Uploader uploadStreaming(UploaderExtra extra, OnUploadListener listener) {
        return new Uploader(extra, listener);
    }

    /** Starts the upload of the now complete file; later calls, and calls after cancel, do nothing. */
    public synchronized void commitStreaming(OnUploadListener listener) {
        if (started || canceled) {
            return;
        }
        started = true;
        if (listener != null) {
            this.listener = listener;
        }
        sExecutor.execute(this::upload);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection running = connection;
        if (running != null) {
            running.disconnect();
        }
    }

    private void upload() {
        if (extra == null || TextUtils.isEmpty(extra.getFilePath())) {
            fail(ErrorMsg.UPLOAD_PARAMETER_EMPTY);
            return;
        }
        File file = new File(extra.getFilePath());
        if (!file.isFile()) {
            fail(ErrorMsg.FILE_NOT_FOUND);
            return;
        }
        String host = uploadHost();
        if (TextUtils.isEmpty(host)) {
            TraceLogger.e("[Upload] no file upload host configured");
            fail(ErrorMsg.NETWORK_ERROR);
            return;
        }
        String md5;
        JSONObject args;
        try {
            md5 = md5Of(file);
            args = buildArgs(file, md5);
        } catch (IOException | JSONException e) {
            fail(ErrorMsg.FILE_READ_ERROR);
            return;
        }

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(host + "/upload").openConnection();
            connection = conn;
            if (canceled) {
                return;
            }
            long total = file.length();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type", TextUtils.isEmpty(extra.getMimeType())
                    ? "application/octet-stream" : extra.getMimeType());
            conn.setRequestProperty("X-Upload-Args", asciiJson(args.toString()));

            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (canceled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    progress(sent, total);
                }
            }

            int code = conn.getResponseCode();
            String body = readBody(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            if (canceled) {
                return;
            }
            if (code < 200 || code >= 300) {
                TraceLogger.e("[Upload] server refused " + code + " " + body);
                fail(new ErrorMsg.EStatus(code, TextUtils.isEmpty(body) ? conn.getResponseMessage() : body));
                return;
            }
            JSONObject reply = new JSONObject(body);
            String mediaId = reply.optString("mediaId");
            if (TextUtils.isEmpty(mediaId)) {
                fail(ErrorMsg.UNKNOWN_ERROR);
                return;
            }
            OnUploadListener l = listener;
            if (l != null) {
                l.onSuccess(new UploadResult(mediaId, reply.optString("authMediaId"),
                        reply.optString("md5", md5)));
            }
        } catch (IOException | JSONException e) {
            if (!canceled) {
                TraceLogger.e("[Upload] upload failed", e);
                fail(e instanceof JSONException ? ErrorMsg.UNKNOWN_ERROR : ErrorMsg.NETWORK_ERROR);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
        }
    }

    private static String asciiJson(String json) {
        StringBuilder out = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x7f) {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    private static String uploadHost() {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService == null || configService.getEnvConfig() == null) {
            return null;
        }
        return configService.getEnvConfig().getHost(FILE_UPLOAD_HOST);
    }

    private JSONObject buildArgs(File file, String md5) throws IOException, JSONException {
        JSONObject args = new JSONObject();
        args.put("fileName", file.getName());
        args.put("size", file.length());
        args.put("bizType", extra.getBizType());
        args.put("cid", extra.getConversationId());
        args.put("mimeType", extra.getMimeType());
        args.put("large", extra.isLarge());
        args.put("ng", extra.isNg());
        args.put("mediaIdVer", extra.getMediaIdVer());
        args.put("authType", extra.getAuthType());
        args.put("expiredTime", extra.getExpiredTime());
        args.put("mediaId", extra.isMediaId());
        args.put("private", extra.isPrivate());
        if (!extra.isDisableCRCCheck()) {
            args.put("md5", md5);
        }
        if (!TextUtils.isEmpty(extra.getOriginalFilePath())) {
            args.put("originalMd5", md5Of(new File(extra.getOriginalFilePath())));
        }
        return args;
    }

    private void progress(long sent, long total) {
        OnUploadListener l = listener;
        if (l != null && !canceled) {
            l.onProgress(sent, total, extra);
        }
    }

    private void fail(ErrorMsg.EStatus status) {
        OnUploadListener l = listener;
        if (l != null && !canceled) {
            l.onFailed(status);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream body = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = body.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static String md5Of(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
