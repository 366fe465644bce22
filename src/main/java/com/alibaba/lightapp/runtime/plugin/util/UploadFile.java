/*
 * Plugin action that uploads a local file to a URL for a JS caller and answers through success or
 * fail with the request's callbackId. Each call is handled on a small shared thread pool. The
 * handler reads and checks url, name and filePath, reports the call to a security checker and asks
 * a flow controller whether to refuse the request. The upload proceeds only when a remote boolean
 * switch is on. A running uploader is kept in mRunningTasks from its onStart until its success or
 * error callback.
 */
package com.alibaba.lightapp.runtime.plugin.util;

import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.flowcontrol.IFlowControlStrategy;
import com.alibaba.lightapp.runtime.flowcontrol.JsApiFlowController;
import com.alibaba.lightapp.runtime.flowcontrol.param.JsApiFileRequest;
import com.alibaba.lightapp.runtime.miniapp.network.FileUploader;
import com.alibaba.lightapp.runtime.miniapp.network.NetworkTask;
import com.alibaba.lightapp.runtime.miniapp.network.SimpleFileUploader;
import com.alibaba.lightapp.runtime.util.SecurityCheckerUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.Logger3;

public class UploadFile extends Plugin {
    /**
     * Number of threads in the pool that runs uploadFile handlers, so at most this many
     * argument-parsing and setup passes run at once.
     */
    public static final int CONCURRENT_UPLOAD = 3;
    public static final String CONFIG_MODULE = "hybrid";
    /**
     * Switch key read through getLemonBooleanValue with a default of false, so uploads are refused
     * unless the switch is on.
     */
    public static final String GRAY_KEY = "5_1_13_upload_zip_jsapi_enable";

    /**
     * Holds uploaders between onStart and their final callback. The copy-on-write set allows these
     * callbacks to add and remove entries from any thread without extra locking.
     */
    private Set<NetworkTask> mRunningTasks = new CopyOnWriteArraySet<NetworkTask>();

    @PluginAction(async = true)
    public void uploadFile(final ActionRequest request) {
        ActivityUtils.createThreadPool(TAG, CONCURRENT_UPLOAD).start(new Runnable() {
            @Override
            public void run() {
                JSONObject args = request.args;
                String reqUrl = null;
                String fileName = null;
                String filePath = null;
                boolean hasFileContentType;

                // All three keys share one try block, so the first missing key leaves it and every
                // later one null. For example, a missing "url" also leaves fileName and filePath
                // null, and the request fails below as "args invalid".
                try {
                    reqUrl = args.getString("url");
                    fileName = args.getString("name");
                    filePath = args.getString("filePath");
                } catch (JSONException e) {
                }

                // The security report runs before any validation, so it is recorded even for
                // requests that are rejected right after.
                SecurityCheckerUtil.uploadJsapiException(request, "hp");

                // Empty filePath is rejected with error 20 before the optional flag is read.
                if (TextUtils.isEmpty(filePath)) {
                    fail(buildErrorResult(20, "args invalid"), request.callbackId);
                    return;
                }

                // 是否往服务器传Mimetype数据进去
                hasFileContentType = false;
                // A missing or non-boolean "hasFileContentType" keeps the default of false, so no
                // MIME type is sent.
                try {
                    hasFileContentType = args.getBoolean("hasFileContentType");
                } catch (JSONException e) {
                }

                Logger3.debug(TAG, "uploadFile " + reqUrl + ", " + fileName + ", " + filePath);
                // url and name are checked only after the debug log, so rejected requests still
                // appear in the log with their null values.
                if (TextUtils.isEmpty(reqUrl) || TextUtils.isEmpty(fileName)) {
                    fail(buildErrorResult(20, "args invalid"), request.callbackId);
                    return;
                }

                final FileUploader uploader = new SimpleFileUploader();

                // The switch is read before the flow-control check, but the check below runs
                // whatever its value. A refused request therefore returns error 21 even when
                // uploads are switched off.
                boolean hitSplit = MainModuleInterface.getInterfaceImpl().getLemonBooleanValue(CONFIG_MODULE, GRAY_KEY, false);

                // The request is described to the flow controller with a fixed action name and a
                // size of 0.
                JsApiFileRequest fileRequest = new JsApiFileRequest(reqUrl, "util.uploadFile.uploadFile", filePath, 0L);
                IFlowControlStrategy.FlowControlResult flowResult = JsApiFlowController.getInstance().acquireUploadAndDownloadResult(fileRequest);
                // A null result is treated as permission to continue. Only an explicit stopRequest
                // refuses the call.
                if (flowResult != null && flowResult.stopRequest) {
                    fail(buildErrorResult(21, "[JsFlowControl] too many request."), request.callbackId);
                    return;
                }


                if (hitSplit) {
                    uploader.setFilePath(filePath)
                            .setReqUrl(reqUrl)
                            .setFileName(fileName)
                            .setHasFileContentType(hasFileContentType)
                            .setListener(new NetworkTask.Listener<FileUploader.Result>() {
                                @Override
                                public void onStart() {
                                    Logger3.debug(TAG, "onStart");
                                    // The uploader is tracked from the moment it starts, not from
                                    // when start() is called.
                                    mRunningTasks.add(uploader);
                                }

                                @Override
                                public void onProgress(int progress) {
                                    Logger3.debug(TAG, "onProgress " + progress);
                                }

                                @Override
                                public void onSuccess(FileUploader.Result result) {
                                    // A null result ends here without calling success or fail, so
                                    // the JS callback gets no answer and the uploader stays in
                                    // mRunningTasks.
                                    if (result == null) {
                                        Logger3.debug(TAG, "onSuccess but result is null");
                                        return;
                                    }

                                    // The success payload has statusCode, data, header and
                                    // success=true. A JSONException leaves the fields put so far
                                    // and still reports success.
                                    JSONObject ret = new JSONObject();
                                    try {
                                        ret.put("statusCode", result.statusCode);
                                        ret.put("data", result.data);
                                        ret.put("header", result.headers);
                                        ret.put("success", true);
                                    } catch (JSONException ignore) {
                                    }
                                    success(ret, request.callbackId);

                                    mRunningTasks.remove(uploader);
                                }

                                @Override
                                public void onError(int errorCode, String message, Throwable throwable) {
                                    Logger3.debug(TAG, "onError " + errorCode + ", " + message);

                                    // The error payload always carries the numeric code under
                                    // "error". "errorMessage" is added only when a message exists.
                                    JSONObject ret = new JSONObject();
                                    try {
                                        ret.put("error", errorCode);
                                        if (message != null) {
                                            ret.put("errorMessage", message);
                                        }
                                    } catch (JSONException ignore) {
                                    }
                                    fail(ret, request.callbackId);

                                    mRunningTasks.remove(uploader);
                                }
                            })
                            .start();

                } else {
                    // With the switch off, the failure carries only "errorMessage" and no "error"
                    // code, unlike upload errors.
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("errorMessage", "upload not enabled");
                    } catch (JSONException ignore) {
                    }
                    fail(ret, request.callbackId);
                }
            }
        });
    }

}
