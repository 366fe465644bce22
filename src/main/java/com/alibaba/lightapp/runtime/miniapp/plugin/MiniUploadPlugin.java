/*
 * Handles the mini-app uploadFile bridge call by checking the page's parameters, resolving the
 * local file, asking flow control for permission and then starting a SimpleFileUploader whose
 * listener reports back through the bridge context. handleEvent claims the action and passes it to
 * uploadFile, which does all of its work on a background pool. Each uploader is tracked in
 * mRunningTasks from onStart until onSuccess or onError, and onRelease cancels whatever is still
 * tracked when the plugin is released.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.flowcontrol.IFlowControlStrategy;
import com.alibaba.lightapp.runtime.flowcontrol.JsApiFlowController;
import com.alibaba.lightapp.runtime.flowcontrol.param.JsApiFileRequest;
import com.alibaba.lightapp.runtime.miniapp.debug.TheOneRemoteDebugUtils;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.network.FileUploader;
import com.alibaba.lightapp.runtime.miniapp.network.NetworkTask;
import com.alibaba.lightapp.runtime.miniapp.network.SimpleFileUploader;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;
import dingtalk.alipay.mobile.nebula.util.H5Log;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import taurus.ActivityUtils;
import taurus.JsonUtils3;
import taurus.StringUtils4;

public class MiniUploadPlugin extends H5SimplePlugin {

    private static final String TAG = MiniUploadPlugin.class.getSimpleName();
    /**
     * Bridge action name: onPrepare registers it and handleEvent matches it, so both must use this
     * same constant.
     */
    private static final String UPLOAD_FILE = "uploadFile";
    /**
     * Holds uploaders that have started and not yet finished; a copy-on-write set because listener
     * callbacks add and remove entries while onRelease may be iterating.
     */
    private Set<NetworkTask> mRunningTasks = new CopyOnWriteArraySet<>();

    /**
     * Passed with TAG to ActivityUtils.getThreadPool when each upload is scheduled.
     */
    public final static int CONCURRENT_UPLOAD = 3;

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(UPLOAD_FILE);
    }

    @Override
    public void onRelease() {
        // The copy-on-write iterator walks a snapshot, so uploads that finish and remove
        // themselves during this loop do not disturb it.
        Iterator<NetworkTask> runningTaskItr= mRunningTasks.iterator();
        while (runningTaskItr.hasNext()) {
            NetworkTask task = runningTaskItr.next();
            if (task != null) {
                task.cancel();
            }
        }
        // Clearing after the cancels means later remove calls from listeners find nothing and
        // change nothing.
        mRunningTasks.clear();
    }

    @Override
    public boolean handleEvent(final H5Event h5Event, final H5BridgeContext h5Context) {
        String s = h5Event.getAction();
        if (UPLOAD_FILE.equals(s)) {
            uploadFile(h5Event, h5Context);
            // Returns at once while the upload runs in the background; the real answer reaches the
            // page later through the bridge context.
            return true;
        }
        return super.handleEvent(h5Event, h5Context);
    }

    private void uploadFile(final H5Event event, final H5BridgeContext context) {
        // All parameter checks and the upload start run off the calling thread on the pool named
        // by TAG.
        ActivityUtils.getThreadPool(TAG, CONCURRENT_UPLOAD).start(new Runnable() {
            @Override
            public void run() {
                JSONObject data = event.getParam();
                final String url = H5Utils.getString(data, "url");
                final String fileName = H5Utils.getString(data, "name");
                // A missing timeout defaults to 30; the value is raised to a floor further down.
                int timeout = H5Utils.getInt(data, "timeout", 30);
                String localId = H5Utils.getString(data, "localId");
                // When no localId is given, a filePath is turned into a localId through
                // LocalResManager; an empty conversion result leaves localId empty and the call
                // fails as an invalid parameter.
                if (TextUtils.isEmpty(localId)) {
                    String filePath = H5Utils.getString(data, "filePath");
                    if (!TextUtils.isEmpty(filePath)) {
                        String pathId = LocalResManager.getInstance().urlToLocalId(filePath);
                        if (!TextUtils.isEmpty(pathId)) {
                            localId = pathId;
                        }
                    }
                }

                boolean hasFileContentType = H5Utils.getBoolean(data, "hasFileContentType", false);

                H5Log.d(TAG, "uploadFile " + url + ", " + fileName  + ", " + localId);
                // Checks run in a fixed order: url and name, then localId, then the resource
                // lookup, then flow control; the first failure sends an error and stops.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
                    context.sendError(event, H5Event.Error.INVALID_PARAM);
                    return;
                } else {
                    final JSONObject headers = H5Utils.getJSONObject(data, "header", null);
                    final JSONObject formData = H5Utils.getJSONObject(data, "formData", null);
                    if (TextUtils.isEmpty(localId)) {
                        context.sendError(event, H5Event.Error.INVALID_PARAM);
                        return;
                    }
                    // A localId with no registered resource is reported as error 2 rather than as
                    // an invalid parameter.
                    final LocalResModel resModel = LocalResManager.getInstance().getRes(localId);
                    if (resModel == null) {
                        context.sendError(2, "file not exists");
                        return;
                    }

                    // Timeouts under 10 are raised to 10, so a timeout of 5 becomes 10 while 30
                    // stays 30; there is no upper limit.
                    int validTime = timeout;
                    if (timeout < 10) {
                        validTime = 10;
                    }

                    // Flow control sees the target url and the resolved file's path and size; a
                    // null result is treated as permission to proceed.
                    IFlowControlStrategy.FlowControlResult flowControlResult = JsApiFlowController.getInstance().acquireUploadAndDownloadResult(
                            new JsApiFileRequest(url, UPLOAD_FILE, resModel.filePath, resModel.fileSize));

                    if (flowControlResult != null && flowControlResult.stopRequest) {
                        context.sendError(21, "[JsFlowControl] too many request.");
                        return;
                    }

                    // The listener is attached before start, so every callback below can reach
                    // this uploader through the captured final reference.
                    final FileUploader uploader = new SimpleFileUploader();
                    uploader.setFilePath(resModel.filePath)
                            .setReqUrl(url)
                            .setFileName(fileName)
                            .setHeaders(headers)
                            .setTimeout(validTime)
                            .setFormData(formData)
                            .setHasFileContentType(hasFileContentType)
                            .setListener(new NetworkTask.Listener<FileUploader.Result>() {
                                @Override
                                public void onStart() {
                                    H5Log.d(TAG, "onStart");
                                    // Tracking begins only here, so an upload that never starts is
                                    // never cancelled by onRelease.
                                    mRunningTasks.add(uploader);
                                    TheOneRemoteDebugUtils.sendNetworkRequest(event.getH5page(), headers, "POST", url, formData != null ? formData.toJSONString() : null);
                                }

                                @Override
                                public void onSuccess(FileUploader.Result result) {
                                    // A null result is only logged: no bridge reply is sent and
                                    // the uploader stays in mRunningTasks.
                                    if (result == null) {
                                        H5Log.d(TAG, "onSuccess but result is null");
                                        return;
                                    }
                                    H5Log.d(TAG, StringUtils4.concat("onSuccess",result.statusCode+"",result.data,(headers!=null?headers.toString():"null")));
                                    if (context != null) {
                                        // The page receives statusCode, data, header and
                                        // success=true in a single bridge result.
                                        JSONObject bridgeResult = new JSONObject();
                                        bridgeResult.put("statusCode", result.statusCode);
                                        bridgeResult.put("data", result.data);
                                        bridgeResult.put("header", result.headers);
                                        bridgeResult.put("success", true);
                                        context.sendBridgeResult(bridgeResult);
                                    }
                                    // just remove, don't cancel
                                    mRunningTasks.remove(uploader);
                                    // The raw response headers, status text and body go to the
                                    // remote debug channel, separate from the fields sent to the
                                    // page.
                                    TheOneRemoteDebugUtils.sendNetworkResponse(event.getH5page(), JsonUtils3.toJson(result.responseHeaders), url, result.statusCode, result.statusText, result.responseBody);
                                }

                                @Override
                                public void onProgress(int progress) {
                                    H5Log.d(TAG, "onProgress " + progress);
                                }

                                @Override
                                public void onError(int errorCode, String errorMessage, Throwable exception) {
                                    H5Log.d(TAG, "onError " + errorCode + ", " + errorMessage);
                                    if (context != null) {
                                        // Failures are delivered as an ordinary bridge result
                                        // carrying error and an optional errorMessage, not through
                                        // sendError.
                                        JSONObject errorResult = new JSONObject();
                                        errorResult.put("error", errorCode);
                                        if (errorMessage != null) {
                                            errorResult.put("errorMessage", errorMessage);
                                        }
                                        context.sendBridgeResult(errorResult);
                                    }
                                    // just remove, don't cancel
                                    mRunningTasks.remove(uploader);
                                    // Mirrors onStart's debug request, so each debug request is
                                    // closed either by a response or by an error.
                                    TheOneRemoteDebugUtils.sendNetworkError(event.getH5page(), url, errorCode, errorMessage);
                                }
                            }).start();
                }
            }
        });
    }
}
