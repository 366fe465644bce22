/*
 * Uploads a locally registered file to a URL on behalf of a plugin action. uploadFile returns a
 * further-response marker at once and does the work on a worker thread. There it parses the args,
 * resolves the file through LocalResManager, checks the upload/download flow controller, then
 * starts a SimpleFileUploader whose listener reports back through the plugin with the request's
 * callbackId. Started uploads are kept in a concurrent set between onStart and onSuccess/onError,
 * exposed through getRunningTasks.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.flowcontrol.IFlowControlStrategy;
import com.alibaba.lightapp.runtime.flowcontrol.JsApiFlowController;
import com.alibaba.lightapp.runtime.flowcontrol.param.JsApiFileRequest;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.network.FileUploader;
import com.alibaba.lightapp.runtime.miniapp.network.NetworkTask;
import com.alibaba.lightapp.runtime.miniapp.network.SimpleFileUploader;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;

import dingtalk.alipay.mobile.nebula.util.H5Log;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;

import taurus.ActivityUtils;
import taurus.StringUtils4;

public class UtilUpload {

    private static final String TAG = "biz.UtilUpload";

    /**
     * A copy-on-write set can be iterated while listener callbacks add or remove uploaders without
     * ConcurrentModificationException.
     */
    private Set<NetworkTask> mRunningTasks = new CopyOnWriteArraySet<>();

    public ActionResponse uploadFile(final Plugin plugin, final ActionRequest req) {
        // Only null args are rejected synchronously; every other check runs on the worker and
        // reports through plugin.fail.
        if (req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(2, "param is null"));
        }
        ActivityUtils.getWorker(TAG, 2).start(new Runnable() {
            @Override
            public void run() {
                // The org.json args are round-tripped through their string form into a fastjson
                // object so the H5Utils getters can read them.
                JSONObject paramsObj = JSON.parseObject(req.args.toString());
                String url = H5Utils.getString(paramsObj, "url");
                String name = H5Utils.getString(paramsObj, "name");
                String localId = H5Utils.getString(paramsObj, "localId");

                // 兼容只传filePath、没有传localId的情况
                if (TextUtils.isEmpty(localId)) {
                    // filePath is only a fallback for a missing localId; if it cannot be
                    // converted, localId stays empty and the request fails below with code 2.
                    String filePath = H5Utils.getString(paramsObj, "filePath");
                    if (!TextUtils.isEmpty(filePath)) {
                        String localIdTmp = LocalResManager.getInstance().urlToLocalId(filePath);
                        if (!TextUtils.isEmpty(localIdTmp)) {
                            localId = localIdTmp;
                        }
                    }
                }

                boolean hasFileContentType = H5Utils.getBoolean(paramsObj, "hasFileContentType", false);
                H5Log.d(TAG, "uploadFile " + url + ", " + name + ", " + localId);
                // url and name are required; header and formData are optional and stay null when
                // absent.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
                    plugin.fail(Plugin.buildErrorResult(2, "invalid args"), req.callbackId);
                    return;
                }
                final JSONObject header = H5Utils.getJSONObject(paramsObj, "header", null);
                final JSONObject formData = H5Utils.getJSONObject(paramsObj, "formData", null);
                if (TextUtils.isEmpty(localId)) {
                    plugin.fail(Plugin.buildErrorResult(2, "invalid args"), req.callbackId);
                    return;
                }
                LocalResModel localResModel = LocalResManager.getInstance().getRes(localId);
                // A localId that LocalResManager does not know fails with code 3.
                if (localResModel == null) {
                    plugin.fail(Plugin.buildErrorResult(3, "file not exists"), req.callbackId);
                    return;
                }

                // 检查流控
                IFlowControlStrategy.FlowControlResult flowControlResult = JsApiFlowController.getInstance().acquireUploadAndDownloadResult(new JsApiFileRequest(
                    url, "biz.util.uploadFile", localResModel.filePath, localResModel.fileSize));
                // A null flow-control result lets the upload proceed; only stopRequest set to true
                // rejects it, with code 21.
                if (null != flowControlResult && flowControlResult.stopRequest) {
                    plugin.fail(Plugin.buildErrorResult(21, "[JsFlowControl] too many request."), req.callbackId);
                    return;
                }

                // Held in a final local so the listener can add and remove this same uploader in
                // the running set.
                final FileUploader uploader = new SimpleFileUploader();

                uploader.setFilePath(localResModel.filePath).setReqUrl(url).setFileName(name).setHeaders(header).setFormData(formData).setHasFileContentType(hasFileContentType).setListener(new NetworkTask.Listener<FileUploader.Result>() {

                    @Override
                    public void onStart() {
                        H5Log.d(TAG, "onStart");
                        // Added only once the upload has started, so requests rejected above never
                        // enter the set.
                        mRunningTasks.add(uploader);
                    }

                    @Override
                    public void onSuccess(FileUploader.Result result) {
                        // A null result returns without any callback to the page.
                        if (result == null) {
                            H5Log.d(TAG, "onSuccess but result is null");
                            return;
                        }
                        H5Log.d(TAG, StringUtils4.join("onSuccess", "" + result.statusCode, result.data, header != null ? header.toString() : "null"));
                        // When the plugin has lost its context, no result is sent, but the
                        // uploader is still removed from the set below.
                        if (plugin.getContext() != null) {
                            try {
                                org.json.JSONObject data = new org.json.JSONObject();
                                // The page receives the server status code, body and response
                                // headers, with success set to true.
                                data.put("statusCode", result.statusCode);
                                data.put("data", result.data);
                                data.put("header", result.headers);
                                data.put("success", true);
                                plugin.success(data, req.callbackId);
                            } catch (JSONException e) {
                                H5Log.d(TAG, "uploadFile " + e.getMessage());
                            }
                        }
                        mRunningTasks.remove(uploader);
                    }

                    @Override
                    public void onProgress(int progress) {
                        H5Log.d(TAG, "onProgress " + progress);
                    }

                    @Override
                    public void onError(int code, String message, Throwable exception) {
                        H5Log.d(TAG, "onError " + code + ", " + message);
                        if (plugin.getContext() != null) {
                            try {
                                org.json.JSONObject data = new org.json.JSONObject();
                                data.put("error", code);
                                if (message != null) {
                                    data.put("errorMessage", message);
                                }
                                // The page always receives code 3 with the uploader's message,
                                // whatever code the uploader reported.
                                plugin.fail(Plugin.buildErrorResult(3, message), req.callbackId);
                            } catch (JSONException e) {
                                H5Log.d(TAG, "uploadFile " + e.getMessage());
                            }
                        }
                        mRunningTasks.remove(uploader);
                    }

                }).start();
            }
        });
        // The result is delivered later through plugin.success or plugin.fail with req.callbackId.
        return ActionResponse.furtherResponse();
    }

    /**
     * Returns the live set rather than a copy, so callers see uploads added or removed later.
     */
    public Set<NetworkTask> getRunningTasks() {
        return mRunningTasks;
    }
}
