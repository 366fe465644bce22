/*
 * Implements the downloadFile call, which turns either an http URL or a Base64 string into a local
 * resource URL. downloadFile reads url and header inside a task from ActivityUtils and picks the
 * branch. HTTP downloads go through SimpleFileDownloader, are tracked in mRunningTasks so
 * onRelease can cancel them, and are mirrored to TheOneRemoteDebugUtils. Base64 data is decoded
 * and saved as a temporary image file, and both branches reply with the same buildResult payload.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.debug.TheOneRemoteDebugUtils;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.network.FileDownloader;
import com.alibaba.lightapp.runtime.miniapp.network.NetworkTask;
import com.alibaba.lightapp.runtime.miniapp.network.SimpleFileDownloader;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;
import dingtalk.alipay.mobile.nebula.util.H5Log;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.io.ByteArrayInputStream;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import taurus.ActivityUtils;
import taurus.StringUtils4;

/**
 * mini app download plugin
 */
@Deprecated
public class MiniDownloadPlugin extends H5SimplePlugin {
    private static final String TAG = "MiniDownloadPlugin";
    private static final String DOWNLOAD_FILE = "downloadFile";
    /**
     * Passed as the second argument of ActivityUtils.createTask each time downloadFile starts its
     * task.
     */
    public static final int CONCURRENT_DOWNLOAD = 3;
    /**
     * Holds downloads between onStart and their completion callback; the copy-on-write set lets
     * onRelease iterate and cancel while callbacks remove entries.
     */
    private Set<NetworkTask> mRunningTasks = new CopyOnWriteArraySet<>();
    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.a(DOWNLOAD_FILE);
    }
    @Override
    public void onRelease() {
        for (NetworkTask task : mRunningTasks) {
            if (task != null) {
                task.cancel();
            }
        }
        mRunningTasks.clear();
    }
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        if (DOWNLOAD_FILE.equals(event.getAction())) {
            downloadFile(event, context);
            return true;
        }
        return super.handleEvent(event, context);
    }
    private void downloadFile(final H5Event event, final H5BridgeContext context) {
        ActivityUtils.createTask(TAG, CONCURRENT_DOWNLOAD).start(new Runnable() {
            @Override
            public void run() {
                JSONObject params = event.getParam();
                String downloadUrl = H5Utils.getString(params, "url");
                JSONObject header = H5Utils.getJSONObject(params, "header", null);
                if (TextUtils.isEmpty(downloadUrl)) {
                    context.sendError(event, H5Event.Error.INVALID_PARAM);
                } else {
                    if (downloadUrl.startsWith("http")) {
                        downloadHttpUrl(event.getH5page(),downloadUrl, header, context);
                    } else {
                        downloadBase64Url(downloadUrl, context);
                    }
                }
            }
        });
    }
    private void downloadHttpUrl(final H5Page h5Page, final String downloadUrl, final JSONObject header, final H5BridgeContext context) {
        H5Log.d(TAG, "downloadHttpUrl " +downloadUrl);
        final FileDownloader downloader = new SimpleFileDownloader();
        // The page's headers go with the request and are also reported to the debug channel as a
        // GET request once the download starts.
        downloader.setReqUrl(downloadUrl).setHeaders(header).setListener(new NetworkTask.Listener<FileDownloader.Result>() {
            @Override
            public void onStart() {
                H5Log.d(TAG, "onStart");
                mRunningTasks.add(downloader);
                // 发送Debug消息
                TheOneRemoteDebugUtils.sendNetworkRequest(h5Page, header, "GET", downloadUrl, null);
            }

            @Override
            public void onSuccess(FileDownloader.Result result) {
                // Only a result carrying a local model produces a success reply and a debug
                // response.
                if (result == null || result.localResModel == null) {
                    H5Log.d(TAG, "onSuccess but result is null");
                    if (context != null) {
                        context.sendError(12, "download result is null");
                    }
                    mRunningTasks.remove(downloader);
                } else {
                    H5Log.d(TAG, StringUtils4.join("onSuccess", result.localResModel.localId));
                    String localUrl = null;
                    if (context != null) {
                        // The page receives the local resource URL, never the network URL; the
                        // debug response reports status 200 and the same local URL, or null when
                        // context is null.
                        localUrl = LocalResManager.getInstance().localResModelToUrl(result.localResModel);
                        context.sendBridgeResult(buildResult(localUrl));
                    }
                    mRunningTasks.remove(downloader);
                    // 发送Debug消息
                    TheOneRemoteDebugUtils.sendNetworkResponse(h5Page, header != null ? header.toJSONString() : "", downloadUrl, 200, "", localUrl);
                }
            }

            @Override
            public void onProgress(int progress) {
                H5Log.d(TAG, "onProgress " + progress);
            }

            @Override
            public void onError(int errCode, String errMsg, Throwable exception) {
                H5Log.d(TAG, "onError " + errCode + ", " + errMsg);
                if (context != null) {
                    // Errors are delivered as an ordinary result carrying the numeric error and,
                    // when present, errorMessage, not through sendError.
                    JSONObject jo = new JSONObject();
                    jo.put("error", errCode);
                    if (errMsg != null) {
                        jo.put("errorMessage", errMsg);
                    }
                    context.sendBridgeResult(jo);
                }
                mRunningTasks.remove(downloader);
                // 发送Debug消息
                TheOneRemoteDebugUtils.sendNetworkError(h5Page, downloadUrl, errCode, errMsg);
            }
        }).start();
    }
    /**
     * Decodes the whole url value as Base64 with DEFAULT flags and stores the bytes as a temporary
     * image file. Invalid Base64 raises IllegalArgumentException, reported as code 12; any other
     * throwable or a failed save also yields code 12. Nothing happens when callback is null.
     */
    private void downloadBase64Url(String base64File, H5BridgeContext callback) {
        H5Log.d(TAG, "downloadBase64Url");
        if (callback != null) {
            try {
                byte[] base64Data = Base64.decode(base64File, Base64.DEFAULT);
                ByteArrayInputStream in = new ByteArrayInputStream(base64Data);
                LocalResModel localResModel = LocalResManager.getInstance().saveTempFile(in, null, LocalResManager.FileType.IMAGE);
                if (localResModel != null) {
                    String localUrl = LocalResManager.getInstance().localResModelToUrl(localResModel);
                    callback.sendBridgeResult(buildResult(localUrl));
                } else {
                    callback.sendError(12, "save temp file failed");
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                callback.sendError(12, "base64 decode failed");
            } catch (Throwable e) {
                e.printStackTrace();
                callback.sendError(12, e.getMessage());
            }
        }
    }
    /**
     * tempFilePath and filePath carry the same local URL, e.g. {tempFilePath: url, filePath: url,
     * success: true}.
     */
    private JSONObject buildResult(String path) {
        JSONObject params = new JSONObject();
        params.put("tempFilePath", path);
        params.put("filePath", path);
        params.put("success", true);
        return params;
    }
}
