/*
 * Exposes cloud-space file operations to mini-app JavaScript as plugin actions: uploading a local
 * resource, downloading a file into a local resource URL, a decrypt-then-reupload pipeline,
 * presigned URLs, sharing, sending files into conversations and opening space screens. Each action
 * validates req.args and then hands the work to SpaceInterface or IMInterface with a callback that
 * answers the JS side later through callbackId, so the async actions return
 * ActionResponse.furtherResponse() at once. Duplicate operations are rejected through opeId sets
 * kept on the instance, and progress reports are throttled per key through one shared timestamp
 * map. decryptAndUpload runs its steps in a fixed order: storage permission, download and decrypt,
 * fetch a temporary space, then upload.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.space.AliFileMsgDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspacebase.idl.model.CSpaceSourceParam;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.impl.statistics.fileflowsecurity.FileFlowSecurityStatisticsForUploadAndTransfer;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.core.util.FileUtil;
import com.alibaba.lightapp.runtime.eapp.core.channel.UniChannel;
import com.alibaba.lightapp.runtime.eapp.core.channel.UniChannelManager;
import com.alibaba.lightapp.runtime.fileflowsecurity.FileFlowSecurityStatisticsUtils;
import com.alibaba.lightapp.runtime.fileflowsecurity.JsapiReqForStatistics;
import com.alibaba.lightapp.runtime.flowcontrol.IFlowControlStrategy;
import com.alibaba.lightapp.runtime.flowcontrol.JsApiFlowController;
import com.alibaba.lightapp.runtime.flowcontrol.param.JsApiFileRequest;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import taurus.PermissionHelper;
import taurus.PermissionResultListener;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.LongParser;
import taurus.StringHasher;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.FileDownloadListener;
import taurus.FileUploadListener;
import taurus.PresignedUrlRequest;
import taurus.PresignedUrlResult;
import taurus.DentryFetchRequest;
import taurus.DentryDownloadRequest;
import taurus.UploadFileRequest;
import taurus.SpaceFileRef;
import taurus.TransferRecord;
import taurus.MainThreadHandler3;

public class CSpace extends Plugin {
    private final static String TAG = "internal_CSpace";

    /**
     * JSON keys read from req.args; several of them (spaceId, fileId, opeId, fileName, fileSize,
     * fileType) are reused as output keys by the result builders, so renaming one changes both the
     * input and the output contract.
     */
    private final String PARAM_SPACE_ID = "spaceId";
    private final String PARAM_DENTRY_ID = "dentryId";
    private final String PARAM_FILE_ID = "fileId";
    private final String PARAM_IS_ENCRYPT = "isEncrypt";
    private final String PARAM_CONVERSATION_ID = "cid";
    private final String PARAM_MESSAGE_ID = "mid";
    private final String PARAM_OPE_ID = "opeId";
    private final String PARAM_PATH = "path";
    private final String PARAM_NAME = "name";
    private final String PARAM_FOLDER_ID = "folderId";
    private final String PARAM_FILE_NAME = "fileName";
    private final String PARAM_FILE_SIZE = "fileSize";
    private final String PARAM_FILE_TYPE = "fileType";
    private final String PARAM_EXPIRE_SECONDS = "expireSeconds";
    private final String PARAM_CONTENT_TYPE = "contentType";
    private final String PARAM_DENTRY_VERSION = "dentryVersion";
    private final String PARAM_USE_CACHE_IF_ANY = "useCacheIfAny";
    private final String PARAM_ORG_ID = "orgId";

    /**
     * Keys of the nested fromParam object that downloadFile copies field by field into a
     * CSpaceSourceParam.
     */
    private static final String PARAM_KEY_FROM_PARAM = "fromParam";
    private static final String PARAM_KEY_FROM_PARAM_SCENE = "scene";
    private static final String PARAM_KEY_FROM_PARAM_SID = "sid";
    private static final String PARAM_KEY_FROM_PARAM_OPERATE = "operate";

    /**
     * Keys written into result JSON only; opeStatus and process carry the decrypt-and-upload stage
     * and percent, and the last three describe a downloaded file.
     */
    private final String RESULT_OPE_STATUS = "opeStatus";
    private final String RESULT_PROCESS = "process";
    private final String RESULT_OPEN_TYPE = "openType";
    private final String RESULT_RESOURCE_URL = "resource_url";
    private final String RESULT_EXTENSION = "extension";
    private final String RESULT_NAME = "name";

    /**
     * Stage values sent as opeStatus. BEGIN is used when a download progress type is neither 1 nor
     * 2, DECRYPTING pins the percent at 45, and COMPLETED appears only in the final success JSON,
     * never in a progress event.
     */
    private final int PROCESS_STATUS_BEGIN = 1;
    private final int PROCESS_STATUS_DOWNLOADING = 2;
    private final int PROCESS_STATUS_DECRYPTING = 3;
    private final int PROCESS_STATUS_UPLOADING = 4;
    private final int PROCESS_STATUS_COMPLETED = 5;

    /**
     * Error codes are sent as strings through String.valueOf; the parameter-error paths instead
     * pass the ints 2 or 3 directly to buildErrorResult.
     */
    private final int ERROR_CANCEL = -1;
    private final int ERROR_FAILED = 12;
    private final int ERROR_DUPLICATE = 13;
    private final int ERROR_NO_EXTERNAL_STORAGE_PERMISSION = 14;
    /**
     * Request code shared by the permission prompts in downloadFile and decryptAndUpload.
     */
    private static final int PERMISSION_REQUEST_CODE = 1012;
    /**
     * hasPermissions is checked against the whole array, so both entries must be granted before
     * any download starts.
     */
    private static final String[] PERMISSION_EXTERNAL_STORAGE = new String[] {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Holds the last accepted progress time per key. uploadFile uses "uploadFile_" plus the opeId
     * while the decrypt-and-upload flow uses the bare opeId, so the two never share a stamp.
     * Entries are added on each accepted report and dropped only by onDestroy's clear.
     */
    private final HashMap<String, Long> mLastProgressCallbackTimeStampMap = new HashMap<String, Long>();
    /**
     * An opeId stays here from the moment decryptAndUpload accepts it until an error callback or
     * cancelDecryptAndUpload removes it, and while it is present a new request with the same id
     * gets ERROR_DUPLICATE.
     */
    private final Set<String> mOpeIdSet = new HashSet<String>();      //CSpace交易ID保存
    /**
     * Kept apart from mOpeIdSet so uploadFile and decryptAndUpload ids never block each other.
     * Every exit after the add removes the id again, either in an early return or in the
     * listener's success or error path, so the same id can be reused once its upload ends.
     */
    private final Set<String> mUploadFileOpeIdSet = new HashSet<String>();     //上传文件的CSpace交易ID保存

    @PluginAction(async = true)
    public ActionResponse uploadFile(final ActionRequest req) {
        // A null request or null args answer code 3; every later validation failure in this method
        // answers code 2.
        if (req != null && null != req.args) {
            final String callbackId = req.callbackId;
            final String opeId = req.args.optString(PARAM_OPE_ID);
            // The opeId is required because it keys both the duplicate check and the progress
            // events that JS matches against its own upload.
            if (TextUtils.isEmpty(opeId)) {
                RuntimeTrace.trace("lightapp", TAG, "uploadFile: opeId is empty");
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param error"));
            }
            // The id is reserved before the remaining parameters are checked, so each failure path
            // below must call remove; dropping one of those removes would leave the id blocked for
            // good.
            if (mUploadFileOpeIdSet.contains(opeId)) {
                RuntimeTrace.trace("lightapp", TAG, "uploadFile: duplicate request");
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_DUPLICATE), "duplicate request"));
            } else {
                mUploadFileOpeIdSet.add(opeId);
            }
            final String spaceId = req.args.optString(PARAM_SPACE_ID);
            final String virtualPath = req.args.optString(PARAM_PATH);
            final String fileName = req.args.optString(PARAM_NAME);
            final String folderId = req.args.optString(PARAM_FOLDER_ID);

            // The space is the upload target and cannot be defaulted; folderId and fileName may
            // stay empty strings because optString returns "" for missing keys.
            if (TextUtils.isEmpty(spaceId)) {
                mUploadFileOpeIdSet.remove(opeId);
                RuntimeTrace.trace("lightapp", TAG, "uploadFile: spaceId is empty");
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param error"));
            }

            // The path must be a local resource URL; it is resolved to a localId and then to a
            // LocalResModel, whose filePath and fileSize describe the real file that is uploaded.
            if (!LocalResManager.isLocalResUrl(virtualPath)) {
                mUploadFileOpeIdSet.remove(opeId);
                RuntimeTrace.trace("lightapp", TAG, "uploadFile: virtualPath invalid");
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param error"));
            }

            String localId = LocalResManager.getInstance().urlToLocalId(virtualPath);
            if (TextUtils.isEmpty(localId)) {
                mUploadFileOpeIdSet.remove(opeId);
                RuntimeTrace.trace("lightapp", TAG, "uploadFile: localId empty");
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param error"));
            }

            LocalResModel model = LocalResManager.getInstance().getRes(localId);
            if (null == model) {
                mUploadFileOpeIdSet.remove(opeId);
                RuntimeTrace.trace("lightapp", TAG, "uploadFile: LocalResModel null");
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param error"));
            }

            // JS API JKFS，开始监测泄密文件流动：上传文件至专有云群组/个人空间
            if (!TextUtils.isEmpty(model.filePath)) {
                // File-flow statistics start only when the resolved model carries a file path; the
                // JS request is stored with the API name so the flow can be attributed later.
                FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().start(model.filePath);
                FileFlowSecurityStatisticsUtils.addByJsapiReqForUploadAndTranferFlow(model.filePath, JsapiReqForStatistics.build(req, "internal.cspace.uploadFile"));
            }
            //流控策略
            IFlowControlStrategy.FlowControlResult controlResult = JsApiFlowController.getInstance().acquireUploadAndDownloadResult(
                    new JsApiFileRequest(spaceId, "internal.cspace.uploadFile", model.filePath, model.fileSize));
            // The flow controller is asked with the spaceId, API name, file path and size. A null
            // result lets the upload go ahead; only a result with stopRequest set rejects it, with
            // code 21, after releasing the opeId.
            if (controlResult != null && controlResult.stopRequest) {
                mUploadFileOpeIdSet.remove(opeId);
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(21, "[JsFlowControl] too many request."));
            }
            // The request carries the caller's spaceId, folderId and fileName together with the
            // resolved local filePath, not the virtual path JS passed in.
            UploadFileRequest request = new UploadFileRequest();
            request.setSpaceId(spaceId);
            request.setFolderId(folderId);
            request.setFilePath(model.filePath);
            request.setFileName(fileName);
            FileUploadListener listener = new FileUploadListener() {
                @Override
                public void onProgress(long totalSize, long transferredSize) {
                    // Progress is dropped unless at least 500 ms have passed since the last
                    // accepted report for this upload's key.
                    if (!canCallbackProgress(StringUtils2.concat(new String[]{"uploadFile_", opeId}))) {
                        return;
                    }
                    // Progress travels as a "didProgressChange" event on the UniChannel rather
                    // than through callbackId, so the callback stays free for the single final
                    // result. Nothing is sent when the channel is missing or totalSize is 0, which
                    // also avoids dividing by zero. Example: 3,000 of 12,000 bytes publishes
                    // progress 0.25.
                    final UniChannel channel = UniChannelManager.getInstance().getChannel("channel.cspace.uploadFile");
                    if (null != channel && totalSize > 0L) {
                        JSONObject data = new JSONObject();

                        data.put("progress", transferredSize / (float) totalSize);
                        data.put("opeId", opeId);
                        channel.publish("didProgressChange", true, data);
                    }
                }

                @Override
                public void onSuccess(SpaceDo spaceDo) {
                    // The id is released before the result is checked, so a retry is possible even
                    // when the upload reports success without a SpaceDo.
                    mUploadFileOpeIdSet.remove(opeId);
                    if (null == spaceDo) {
                        RuntimeTrace.trace("lightapp", TAG, "uploadFile: spaceDo null");
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_FAILED), "no result")), callbackId);
                        return;
                    }

                    // The success JSON copies id, name, size and type from the returned SpaceDo,
                    // with spaceId converted through LongParser.parseLong.
                    callback(new ActionResponse(ActionResponse.Status.OK, buildUploadFileSuccessJson(spaceDo.spaceId, spaceDo.fileId, spaceDo.fileName, spaceDo.fileSize, spaceDo.fileType)), callbackId);
                }

                @Override
                public void onError(String code, String reason) {
                    mUploadFileOpeIdSet.remove(opeId);
                    RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[]{"uploadFile: errorCode:", code, ", errorMsg:", reason}));
                    // The two codes checked here are treated as cancellation and answered with
                    // ERROR_CANCEL (-1); every other code answers ERROR_FAILED (12), and in both
                    // cases the service's reason is passed back as the message.
                    if (TextUtils.equals(code, "600001") || TextUtils.equals(code, "5000002")) {
                        // 取消错误
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_CANCEL), reason)), callbackId);
                    } else {
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_FAILED), reason)), callbackId);
                    }
                }
            };
            // When the context is an Activity the listener is replaced by what Tracker2.wrap
            // returns for that Activity; any other context keeps the bare listener.
            if (getContext() instanceof Activity) {
                listener = Tracker2.wrap(listener, FileUploadListener.class, (Activity) getContext());
            }
            // The answer reaches JS only through callback(..., callbackId) from the listener; the
            // immediate return just tells the runtime that a result will follow.
            SpaceInterface.getInterfaceImpl().uploadFile2Space(getContext(), request, listener);
            return ActionResponse.furtherResponse();
        } else {
            RuntimeTrace.trace("lightapp", TAG, "uploadFile: req.args null");
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "param error"));
        }
    }

    @PluginAction(async = true)
    public ActionResponse downloadFile(final ActionRequest req) {
        if (req != null && null != req.args) {
            // Both spaceId and fileId are required, and a missing one is answered synchronously
            // with code 2.
            final String spaceId = req.args.optString(PARAM_SPACE_ID);
            final String fileId = req.args.optString(PARAM_FILE_ID);
            if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(fileId)) {
                RuntimeTrace.trace("lightapp", TAG, "downloadFile: spaceId or fileId is empty");
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param error"));
            }
            // optInt yields 0 when the key is absent, and that value is passed unchanged into the
            // DentryDownloadRequest.
            final int dentryVersion = req.args.optInt(PARAM_DENTRY_VERSION);
            final org.json.JSONObject fromParamJson = req.args.optJSONObject(PARAM_KEY_FROM_PARAM);
            CSpaceSourceParam fromParam = null;
            // A CSpaceSourceParam is built only when a fromParam object is present, otherwise null
            // goes to both the fetch and the download request. Keys missing inside the object
            // become empty strings.
            if (null != fromParamJson) {
                fromParam = new CSpaceSourceParam();
                fromParam.scene = fromParamJson.optString(PARAM_KEY_FROM_PARAM_SCENE);
                fromParam.sid = fromParamJson.optString(PARAM_KEY_FROM_PARAM_SID);
                fromParam.operate = fromParamJson.optString(PARAM_KEY_FROM_PARAM_OPERATE);
            }
            final String callbackId = req.callbackId;
            // Captured by the anonymous listeners below, which can only read effectively final
            // locals.
            final CSpaceSourceParam finalFromParam = fromParam;

            // Downloading takes two steps: this callback receives the dentry metadata, and only
            // then does download() fetch the file content.
            DataCallback<DentryModel> listener = new DataCallback<DentryModel>() {
                @Override
                public void onDataReceived(final DentryModel dentryModel) {
                    // A null model ends the request with ERROR_FAILED, so download() never
                    // receives null.
                    if (null == dentryModel) {
                        RuntimeTrace.trace("lightapp", TAG, "dentryModel null");
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_FAILED), "dentryModel null")), callbackId);
                        return;
                    }

                    Context context = getContext();
                    // Storage permission is checked only after the metadata has arrived, so a
                    // failed fetch is reported without ever showing a permission prompt.
                    if (PermissionHelper.hasPermissions(context, PERMISSION_EXTERNAL_STORAGE)) {
                        download(callbackId, dentryModel, dentryVersion, finalFromParam);
                    } else {
                        // Only an Activity can show the system prompt; any other context gets
                        // ERROR_NO_EXTERNAL_STORAGE_PERMISSION (14) at once.
                        if (context instanceof Activity) {
                            PermissionHelper.requestPermissions((Activity) context, PERMISSION_REQUEST_CODE, PERMISSION_EXTERNAL_STORAGE, new PermissionResultListener() {
                                @Override
                                public void grant() {
                                    // After the user grants access the same download() call runs
                                    // as in the already-granted branch.
                                    download(callbackId, dentryModel, dentryVersion, finalFromParam);
                                }

                                @Override
                                public void onDenied() {
                                    // A denial and a "never ask again" both give code 14, so JS
                                    // cannot tell the two apart.
                                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_NO_EXTERNAL_STORAGE_PERMISSION), "no external storage permission")), callbackId);
                                }

                                @Override
                                public void onNeverAsk() {
                                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_NO_EXTERNAL_STORAGE_PERMISSION), "no external storage permission")), callbackId);
                                }
                            });
                        } else {
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_NO_EXTERNAL_STORAGE_PERMISSION), "no external storage permission")), callbackId);
                        }
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[]{"info failed: code:", code, ", reason:", reason}));
                    // A metadata fetch failure is answered with ERROR_FAILED and the service's
                    // reason.
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_FAILED), reason)), callbackId);
                }

                // Progress of the metadata fetch is ignored; downloadFile reports no progress at
                // all.
                @Override
                public void onProgress(Object data, int progress) {

                }
            };

            if (getContext() instanceof Activity) {
                listener = Tracker2.wrap(listener, DataCallback.class, (Activity) getContext());
            }

            // The source parameter goes on the fetch request as well as on the later download
            // request.
            DentryFetchRequest request = new DentryFetchRequest(spaceId, fileId);
            request.setSourceParam(fromParam);
            // The reply to JS is made in the callback above, on success, failure or after the
            // permission prompt.
            SpaceInterface.getInterfaceImpl().fetchDentryModel(request, listener);
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "param error"));
        }

    }

    @PluginAction(async = true)
    public ActionResponse decryptAndUpload(final ActionRequest req) {
        if (req != null && null != req.args) {
            // An absent opeId becomes "" and is tracked like any other value, so two overlapping
            // requests without an opeId collide as duplicates.
            final String opeId = req.args.optString(PARAM_OPE_ID);
            // The id is added before permission handling, so the duplicate check already covers a
            // request that is still waiting on the permission prompt.
            if (mOpeIdSet.contains(opeId)) {//重复交易
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_DUPLICATE), "duplicate request"));
            } else {
                mOpeIdSet.add(opeId);
            }

            Context context = getContext();
            // When permission is already held the pipeline starts synchronously inside this call;
            // otherwise it starts from the grant callback.
            if (PermissionHelper.hasPermissions(context, PERMISSION_EXTERNAL_STORAGE)) {
                handleDownload(req, opeId);
            } else {
                if (context instanceof Activity) {
                    PermissionHelper.requestPermissions((Activity) context, PERMISSION_REQUEST_CODE, PERMISSION_EXTERNAL_STORAGE, new PermissionResultListener() {
                        @Override
                        public void grant() {
                            handleDownload(req, opeId);
                        }

                        @Override
                        public void onDenied() {
                            mOpeIdSet.remove(opeId);
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_NO_EXTERNAL_STORAGE_PERMISSION), "no external storage permission")), req.callbackId);
                        }

                        @Override
                        public void onNeverAsk() {
                            mOpeIdSet.remove(opeId);
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_NO_EXTERNAL_STORAGE_PERMISSION), "no external storage permission")), req.callbackId);
                        }
                    });
                } else {
                    // Without an Activity no prompt can be shown, so the permission error is
                    // returned synchronously instead of through callbackId.
                    mOpeIdSet.remove(opeId);
                    return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_NO_EXTERNAL_STORAGE_PERMISSION), "no external storage permission"));
                }
            }
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "param error"));
        }
        // Returned both when the pipeline has started and when it is waiting on the prompt; the
        // results arrive later through callbackId.
        return ActionResponse.furtherResponse();
    }


    /**
     * Downloads the file described by an already fetched DentryModel, registers the downloaded
     * path as a local resource and answers JS with its resource URL plus the dentry's extension
     * and name.
     */
    private void download(final String callbackId, final DentryModel dentryModel, final int dentryVersion, final CSpaceSourceParam fromParam) {
        FileDownloadListener downloadFileListener = new FileDownloadListener() {
            // Download progress is not forwarded to JS.
            @Override
            public void onProgress(int type, long totalSize, long transferredSize) {

            }

            @Override
            public void onSuccess(final String resultPath) {
                // Registering the resource and building the reply are handed to a runnable started
                // through ActivityUtils.obtain(TAG) rather than being done inside the listener
                // callback.
                ActivityUtils.obtain(TAG).start(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LocalResManager instance = LocalResManager.getInstance();
                            // addRes records resultPath as a FILE resource and localResModelToUrl
                            // turns that record into the URL JS uses to refer to it.
                            String resourceUrl = instance.localResModelToUrl(instance.addRes(resultPath, LocalResManager.FileType.FILE));
                            org.json.JSONObject result = new org.json.JSONObject();
                            result.put(RESULT_RESOURCE_URL, resourceUrl);
                            result.put(RESULT_EXTENSION, dentryModel.getExtension());
                            result.put(RESULT_NAME, dentryModel.getName());
                            callback(new ActionResponse(ActionResponse.Status.OK, result), callbackId);
                        } catch (Exception e) {
                            RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[]{"localResModelToUrl failed:", CommonUtils.getStackMsg(e)}));
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_FAILED), "file not found")), callbackId);
                        }
                    }
                });
            }

            @Override
            public void onError(String code, String reason) {
                // Download errors are traced with code and reason and passed to JS as ERROR_FAILED
                // carrying the service's reason.
                RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[]{"downloadFile failed: code:", code, ", reason:", reason}));
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_FAILED), reason)), callbackId);
            }
        };

        if (getContext() instanceof Activity) {
            downloadFileListener = Tracker2.wrap(downloadFileListener, FileDownloadListener.class, (Activity) getContext());
        }

        DentryDownloadRequest request = new DentryDownloadRequest();
        request.setDentryModel(dentryModel);
        // The flag is always true here, and the version is whatever downloadFile read, 0 when JS
        // omitted it.
        request.setDownloadFlag(true);
        request.setDentryVersion(dentryVersion);
        request.setSourceParam(fromParam);

        SpaceInterface.getInterfaceImpl().downloadFile(request, downloadFileListener);
    }


    /**
     * Runs the download-and-decrypt half of decryptAndUpload: it streams stage-tagged progress to
     * JS on the request's callbackId and, on success, passes the decrypted local path to
     * uploadFilesToTargetSpace.
     */
    private void handleDownload(final ActionRequest req, final String opeId) {

        final String callbackId = req.callbackId;
        FileDownloadListener listener = new FileDownloadListener() {
            @Override
            public void onProgress(int type, long totalSize, long transferredSize) {
                // Throttled by the bare opeId, the same key the upload phase uses, so across both
                // phases at most one progress event per 500 ms reaches JS for this operation.
                if (!canCallbackProgress(opeId)) {
                    return;
                }

                // Type 1 maps to DOWNLOADING and 2 to DECRYPTING; any other type is reported as
                // BEGIN, whose percent is 0.
                int status = PROCESS_STATUS_BEGIN;
                if (type == 1) {
                    status = PROCESS_STATUS_DOWNLOADING;
                } else if (type == 2) {
                    status = PROCESS_STATUS_DECRYPTING;
                }

                ActionResponse response = new ActionResponse(ActionResponse.Status.OK,
                        buildDecryptAndUploadProgressJson(opeId, status, totalSize, transferredSize));
                // keepCallback keeps the JS callback registered, so later progress messages and
                // the final result can reuse the same callbackId.
                response.setKeepCallback(true);

                callback(response, callbackId);
            }

            @Override
            public void onSuccess(String localPath) {
                // Statistics start only for a non-empty path, but the upload step is called either
                // way, with whatever path was given.
                if (!TextUtils.isEmpty(localPath)) {
                    // JS API JKFS，开始监测泄密文件流动：上传文件至专有云群组/个人空间
                    FileFlowSecurityStatisticsForUploadAndTransfer.getInstance().start(localPath);
                    FileFlowSecurityStatisticsUtils.addByJsapiReqForUploadAndTranferFlow(localPath, JsapiReqForStatistics.build(req, "internal.cspace.decryptAndUpload"));
                }
                uploadFilesToTargetSpace(opeId, callbackId, localPath);
            }

            @Override
            public void onError(String code, String reason) {
                // Releasing the id lets JS retry with the same opeId; the id is released before
                // the error is reported.
                mOpeIdSet.remove(opeId);

                // Only this one code maps to ERROR_CANCEL here; every other code becomes
                // ERROR_FAILED.
                if (TextUtils.equals(code, "600001")) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_CANCEL), reason)), callbackId);
                    return;
                }

                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_FAILED), reason)), callbackId);
            }
        };

        SpaceDo spaceDo = new SpaceDo();
        // The spaceId is read as a long and turned back into text, so "123" stays "123", while a
        // missing or non-numeric value becomes "0" because optLong falls back to 0.
        spaceDo.spaceId = String.valueOf(req.args.optLong(PARAM_SPACE_ID));
        spaceDo.fileId = req.args.optString(PARAM_FILE_ID);
        // optInt yields 0 when isEncrypt is absent.
        spaceDo.isEncrypt = req.args.optInt(PARAM_IS_ENCRYPT);

        if (getContext() instanceof Activity) {
            listener = Tracker2.wrap(listener, FileDownloadListener.class, (Activity) getContext());
        }

        // This downloadFile overload takes a SpaceDo built from the request rather than a
        // DentryModel, unlike download() above.
        SpaceInterface.getInterfaceImpl().downloadFile(spaceDo, true, listener);
    }

    /**
     * Runs the upload half of decryptAndUpload: it asks the space service for a temporary space
     * id, then uploads localPath into that space, reporting progress with stage UPLOADING on the
     * same callbackId and finishing with a COMPLETED result.
     */
    private void uploadFilesToTargetSpace(final String opeId, final String callbackId, final String localPath) {

        DataCallback<String> listener = new DataCallback<String>() {
            @Override
            public void onDataReceived(String toSpaceId) {
                // The upload listener is built only once the temporary space id is known, because
                // the upload call needs that id.
                FileUploadListener listener = new FileUploadListener() {
                    @Override
                    public void onProgress(long totalSize, long transferredSize) {
                        // This uses the same per-opeId throttle stamp as the download phase.
                        if (!canCallbackProgress(opeId)) {
                            return;
                        }
                        ActionResponse response = new ActionResponse(ActionResponse.Status.OK,
                                buildDecryptAndUploadProgressJson(opeId, PROCESS_STATUS_UPLOADING, totalSize, transferredSize));
                        response.setKeepCallback(true);

                        callback(response, callbackId);
                    }

                    @Override
                    public void onSuccess(SpaceDo spaceDo) {
                        // A null SpaceDo ends the operation with ERROR_FAILED "no result".
                        if (null == spaceDo) {
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_FAILED), "no result")), callbackId);
                            return;
                        }

                        // A forced 100% report that skips the throttle, so JS always sees
                        // completion even when the last real progress report was dropped: fileSize
                        // over fileSize is 1.0, which gives 45 + 55 = 100.
                        ActionResponse response = new ActionResponse(ActionResponse.Status.OK,
                                buildDecryptAndUploadProgressJson(opeId, PROCESS_STATUS_UPLOADING, spaceDo.fileSize, spaceDo.fileSize));
                        response.setKeepCallback(true);

                        // This progress message keeps the callback open; the success message after
                        // it is sent without keepCallback and carries opeStatus COMPLETED with the
                        // new spaceId and fileId.
                        callback(response, callbackId);
                        //async callback success result
                        callback(new ActionResponse(ActionResponse.Status.OK,
                                        buildDecryptAndUploadSuccessJson(opeId, spaceDo.spaceId, spaceDo.fileId)),
                                callbackId);

                    }

                    @Override
                    public void onError(String code, String reason) {
                        // The id is released on upload failure so it can be used again; only this
                        // one code counts as cancellation.
                        mOpeIdSet.remove(opeId);
                        if (TextUtils.equals(code, "600001")) {
                            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_CANCEL), reason)), callbackId);
                            return;
                        }
                        callback(new ActionResponse(ActionResponse.Status.ERROR,
                                buildErrorResult(String.valueOf(ERROR_FAILED), reason)), callbackId);
                    }
                };

                if (getContext() instanceof Activity) {
                    listener = Tracker2.wrap(listener, FileUploadListener.class, (Activity) getContext());
                }

                SpaceInterface.getInterfaceImpl().uploadFile2Space(getContext(), toSpaceId, localPath, listener);
            }


            @Override
            public void onException(String code, String reason) {
                // Failing to obtain a temporary space also releases the id and is reported as
                // ERROR_FAILED.
                mOpeIdSet.remove(opeId);
                callback(new ActionResponse(ActionResponse.Status.ERROR,
                        buildErrorResult(String.valueOf(ERROR_FAILED), reason)), callbackId);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        };
        if (getContext() instanceof Activity) {
            listener = Tracker2.wrap(listener, DataCallback.class, (Activity) getContext());
        }

        // The upload phase begins with this lookup; everything else in this method runs from its
        // callback.
        SpaceInterface.getInterfaceImpl().getTempSpace(listener);
    }

    /**
     * Maps all three stages onto one 0–100 scale: downloading covers 0–45, decrypting is fixed at
     * 45, uploading covers 55–100, and BEGIN reports 0.
     */
    private org.json.JSONObject buildDecryptAndUploadProgressJson(String opeId, int status, long totalSize, long transferredSize) {
        int progress = 0;
        if (status == PROCESS_STATUS_DOWNLOADING) {
            // Example: 50 of 200 bytes gives 0.25 × 100 × 0.45 = 11.25, which the int cast
            // truncates to 11.
            progress = (int) ((transferredSize / (float) totalSize) * 100 * 0.45);
        } else if (status == PROCESS_STATUS_DECRYPTING) {
            progress = 45;
        } else if (status == PROCESS_STATUS_UPLOADING) {
            // Example: 100 of 200 bytes gives 22.5, truncated to 22, plus 55 = 77; a finished
            // upload gives 45 + 55 = 100.
            progress = (int) ((transferredSize / (float) totalSize) * 100 * 0.45) + 55;
        }

        org.json.JSONObject result = new org.json.JSONObject();
        // A JSONException from put is only printed, so the caller still receives the object with
        // whatever keys were written before it.
        try {
            result.put(RESULT_OPE_STATUS, status);
            result.put(RESULT_PROCESS, progress);
            result.put(PARAM_OPE_ID, opeId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds the final decrypt-and-upload result; spaceId goes through LongParser.parseLong before
     * it is stored, and the status is always COMPLETED.
     */
    private org.json.JSONObject buildDecryptAndUploadSuccessJson(String opeId, String spaceId, String fileId) {
        org.json.JSONObject result = new org.json.JSONObject();
        try {
            result.put(RESULT_OPE_STATUS, PROCESS_STATUS_COMPLETED);
            result.put(PARAM_SPACE_ID, LongParser.parseLong(spaceId));
            result.put(PARAM_FILE_ID, fileId);
            result.put(PARAM_OPE_ID, opeId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds uploadFile's success payload from the uploaded SpaceDo fields; a failed put is traced
     * and the partly filled object is still returned.
     */
    private org.json.JSONObject buildUploadFileSuccessJson(String spaceId, String fileId, String fileName, long fileSize, String fileType) {
        org.json.JSONObject result = new org.json.JSONObject();
        try {
            result.put(PARAM_SPACE_ID, LongParser.parseLong(spaceId));
            result.put(PARAM_FILE_ID, fileId);
            result.put(PARAM_FILE_NAME, fileName);
            result.put(PARAM_FILE_SIZE, fileSize);
            result.put(PARAM_FILE_TYPE, fileType);
        } catch (Exception e) {
            RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[]{"buildUploadFileSuccessJson: ", e.getMessage()}));
        }

        return result;
    }

    /**
     * Builds requestDentryUrl's payload with the presigned URL and the code returned beside it.
     */
    private org.json.JSONObject buildRequestDentryUrlSuccessJson(String fileUrl, String code) {
        org.json.JSONObject result = new org.json.JSONObject();
        try {
            result.put("fileUrl", fileUrl);
            result.put("code", code);
        } catch (Exception e) {
            RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[]{"buildUploadFileSuccessJson: ", e.getMessage()}));
        }

        return result;
    }

    /**
     * Wraps the upload count in a one-key object for getUploadFileCount.
     */
    private org.json.JSONObject buildGetUploadFileCountSuccessJson(int count) {
        org.json.JSONObject result = new org.json.JSONObject();
        try {
            result.put("count", count);
        } catch (Exception e) {
            RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[]{"buildGetUploadFileCountSuccessJson: ", e.getMessage()}));
        }

        return result;
    }

    /**
     * Rate-limits progress callbacks per key to one every 500 ms, and only accepted calls update
     * the stored time. Example: calls at t=1000, 1300 and 1600 ms give accept, reject (300 < 500,
     * stamp stays 1000), then accept (600 ≥ 500).
     */
    private boolean canCallbackProgress(String opeId) {
        boolean canCallback = true;
        long lastTimeStamp = LongParser.toLong(mLastProgressCallbackTimeStampMap.get(opeId));
        long currentTimeStamp = System.currentTimeMillis();
        long interval = 500L;
        if (currentTimeStamp - lastTimeStamp < interval) {
            canCallback = false;
        }

        // The stamp is not refreshed for a rejected call, so a steady stream of fast reports still
        // gets one through every 500 ms instead of being blocked for good.
        if (canCallback) {
            mLastProgressCallbackTimeStampMap.put(opeId, currentTimeStamp);
        }

        return canCallback;
    }

    @PluginAction(async = true)
    public ActionResponse cancelDecryptAndUpload(ActionRequest req) {
        if (req != null && null != req.args) {
            String opeId = req.args.optString(PARAM_OPE_ID);
            if (!mOpeIdSet.contains(opeId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "opeId invalid"));
            }

            mOpeIdSet.remove(opeId);
            return new ActionResponse(ActionResponse.Status.OK);
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "param error"));
        }
    }

    @Override
    public void onDestroy() {
        mLastProgressCallbackTimeStampMap.clear();
        mOpeIdSet.clear();
    }

    @PluginAction(async = true)
    public ActionResponse openFolder(final ActionRequest req) {
        if (req != null && null != req.args) {
            final String spaceId = req.args.optString("spaceId");
            final String folderId = req.args.optString("folderId");
            final String folderName = req.args.optString("folderName");
            final String type = req.args.optString("spaceType");
            final String role = req.args.optString("role");
            final String corpId = req.args.optString("corpId");

            // With no corpId the org id is 0; otherwise it is looked up from the corpId
            // synchronously on the calling thread.
            final long finalOrgId = TextUtils.isEmpty(corpId) ? 0 : ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);

            // The screen is opened from a runnable posted through MainThreadHandler3; the role
            // flag passed is true only for the exact string "admin".
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    SpaceInterface.getInterfaceImpl().openFolder(getContext(), finalOrgId, spaceId, folderId, folderName,
                            SpaceInterface.getInterfaceImpl().convertSpaceTypeFromServerToLocal(type), TextUtils.equals(role, "admin"));
                }
            });
            return new ActionResponse(ActionResponse.Status.OK);
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "param error"));
        }
    }

    @PluginAction(async = true)
    public ActionResponse getMediaInfo(final ActionRequest req) {
        if (req != null && null != req.args) {
            String spaceIdStr = req.args.optString("spaceId");
            String fileIdStr = req.args.optString("fileId");
            // Unparseable or missing ids become -1. spaceId must be above 0, while fileId may be
            // 0, so "0" is accepted for fileId but rejected for spaceId.
            final long spaceId = LongParser.parseLongOrDefault(spaceIdStr, -1L);
            final long fileId = LongParser.parseLongOrDefault(fileIdStr, -1L);
            if (spaceId <= 0 || fileId < 0) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid spaceId or fileId"));
            }

            DataCallback<TransferRecord> listener = new DataCallback<TransferRecord>() {
                @Override
                public void onDataReceived(TransferRecord transferRecord) {
                    if (null == transferRecord) {
                        // A null record is routed through onException with an empty code, so JS
                        // gets the same failure shape as a service error.
                        onException("", "null result");
                        return;
                    }

                    try {
                        org.json.JSONObject result = new org.json.JSONObject();
                        result.put("spaceId", transferRecord.url);
                        result.put("fileId", transferRecord.md5);
                        // The thumbnail URL is generated by the space service from three fields of
                        // the record rather than copied from it.
                        String url = SpaceInterface.getInterfaceImpl().genSpaceAuthMediaUrl(transferRecord.fileName, transferRecord.url, transferRecord.md5);
                        result.put("thumbnailUrl", url);
                        result.put("thumbnailMediaId", transferRecord.fileId);
                        result.put("thumbnailAuthMediaId", transferRecord.fileName);
                        result.put("thumbnailAuthCode", transferRecord.filePath);
                        result.put("thumbnailWidth", transferRecord.status);
                        result.put("thumbnailHeight", transferRecord.retryCount);
                        result.put("thumbnailRotation", transferRecord.errorCode);
                        result.put("thumbnailDataSize", transferRecord.totalBytes);
                        result.put("duration", transferRecord.startTime);
                        success(result, req.callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSON failure is reported through onException with code 3 and the
                        // exception message.
                        onException(String.valueOf(3), e.getMessage());
                    }
                }

                @Override
                public void onException(String errorCode, String message) {
                    fail(buildErrorResult(errorCode, message), req.callbackId);
                }

                @Override
                public void onProgress(Object data, int progress) {
                }
            };

            SpaceInterface.getInterfaceImpl().infoMediaInfo(spaceId, fileId, listener);
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "null param"));
        }
    }

    @PluginAction(async = false)
    public ActionResponse sendMsgToRequestPermission(ActionRequest req) {
        if (req != null && null != req.args) {
            String spaceId = req.args.optString("spaceId");
            String dentryId = req.args.optString("dentryId");
            String dentryName = req.args.optString("dentryName");
            String receiver = req.args.optString("encryptionUid");
            final String message = req.args.optString("message");
            // The receiver arrives as an encoded uid that StringHasher.decryptUid turns into a
            // number; a result of 0 or below fails validation along with the empty-field checks.
            final long uid = StringHasher.decryptUid(receiver);
            if (uid <= 0 || TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(dentryId) || TextUtils.isEmpty(dentryName)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "null param"));
            }

            // Sending needs an activity of the required base class, and any other context is
            // rejected with code 2.
            if (!(getContext() instanceof DingtalkBaseActivity)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "null param"));
            }

            final DingtalkBaseActivity dingtalkBaseActivity = (DingtalkBaseActivity) getContext();

            // Only files that the space service's isAliFiles check accepts by name are supported;
            // others get code 3.
            if (!SpaceInterface.getInterfaceImpl().isAliFiles(dentryName)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "not support"));
            }

            DataCallback<AliFileMsgDo> listener = new DataCallback<AliFileMsgDo>() {
                @Override
                public void onDataReceived(AliFileMsgDo aliFileMsgDo) {
                    // Once the message object exists it is sent to the decoded uid, with the
                    // caller's message text attached.
                    IMInterface.getInterfaceImpl().sendAliFile(dingtalkBaseActivity, uid, aliFileMsgDo, message);
                }

                @Override
                public void onException(String code, String reason) {
                    RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[]{"sendMsgToRequestPermission: errorCode: ", code, ", errorMsg: ", reason}));
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            };

            SpaceInterface.getInterfaceImpl().genAliFileMsgDo(spaceId, dentryId, dentryName, listener);
            return new ActionResponse(ActionResponse.Status.OK);
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "null param"));
        }
    }

    @PluginAction(async = true)
    public ActionResponse edit(final ActionRequest req) {
        if (req != null && null != req.args) {
            final String spaceId = req.args.optString(PARAM_SPACE_ID);
            final String fileId = req.args.optString(PARAM_FILE_ID);

            if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(fileId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid spaceId or fileId"));
            }

            if (!(getContext() instanceof Activity)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "null param"));
            }

            final Activity activity = (Activity) getContext();

            DataCallback<Void> listener = new DataCallback<Void>() {
                @Override
                public void onDataReceived(Void aVoid) {
                    callback(new ActionResponse(ActionResponse.Status.OK), req.callbackId);
                }

                @Override
                public void onException(String code, String message) {
                    // Every edit failure is reported as code 3 with the service's message; the
                    // service's own code is dropped.
                    fail(buildErrorResult(3, message), req.callbackId);
                }

                @Override
                public void onProgress(Object data, int progress) {
                }
            };

            SpaceInterface.getInterfaceImpl().editByLocal(activity, spaceId, fileId, listener);

            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "null param"));
        }
    }

    @PluginAction(async = true)
    public ActionResponse requestDentryUrl(ActionRequest req) {
        if (req != null && null != req.args) {
            final String callbackId = req.callbackId;
            final String spaceId = req.args.optString(PARAM_SPACE_ID);
            final String fileId = req.args.optString(PARAM_FILE_ID);
            final int expireSeconds = req.args.optInt(PARAM_EXPIRE_SECONDS);

            if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(fileId)) {
                RuntimeTrace.trace("lightapp", TAG, "requestDentryUrl: spaceId or fileId is empty");
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param error"));
            }

            PresignedUrlRequest request = new PresignedUrlRequest();
            request.spaceId = spaceId;
            request.fileId = fileId;
            request.expireSeconds = expireSeconds;

            DataCallback<PresignedUrlResult> listener = new DataCallback<PresignedUrlResult>() {
                @Override
                public void onDataReceived(PresignedUrlResult h5UrlResponse) {
                    // A missing response or an empty URL is treated as a failure with code 3, so
                    // JS never gets an OK result without a URL.
                    if (h5UrlResponse == null || TextUtils.isEmpty(h5UrlResponse.url)) {
                        RuntimeTrace.trace("lightapp", TAG, "requestDentryUrl: no result");
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(3), "no result")), callbackId);
                        return;
                    }

                    callback(new ActionResponse(ActionResponse.Status.OK, buildRequestDentryUrlSuccessJson(h5UrlResponse.url, h5UrlResponse.code)), callbackId);
                }

                @Override
                public void onException(String code, String message) {
                    RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[]{"requestDentryUrl: errorCode:", code, ", errorMsg:", message}));
                    // The service's code and message are joined as "code:message" into the error
                    // text, since the error code itself is always 3.
                    ActionResponse response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(3), StringUtils2.concat(new String[]{code, ":", message})));
                    callback(response, callbackId);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            };

            if (getContext() instanceof Activity) {
                listener = Tracker2.wrap(listener, DataCallback.class, (Activity) getContext());
            }
            SpaceInterface.getInterfaceImpl().getDownloadPresignedUrl(request, listener);
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "param error"));
        }
    }

    @PluginAction(async = false)
    public ActionResponse showSpaceSettingDrawer(ActionRequest req) {
        if (!(getContext() instanceof Activity)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "null param"));
        }

        final Activity activity = (Activity) getContext();
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SpaceInterface.getInterfaceImpl().showSpaceDrawerContainer(activity);
            }
        });

        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse getUploadFileCount(ActionRequest req) {
        if (req != null && null != req.args) {
            final String callbackId = req.callbackId;

            DataCallback<Integer> listener = new DataCallback<Integer>() {
                @Override
                public void onDataReceived(Integer count) {
                    // The Integer from the service is converted through LongParser.toInt before it
                    // is written into the payload.
                    callback(new ActionResponse(ActionResponse.Status.OK, buildGetUploadFileCountSuccessJson(LongParser.toInt(count))), callbackId);
                }

                @Override
                public void onException(String code, String message) {
                    fail(buildErrorResult(3, message), callbackId);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            };

            if (getContext() instanceof Activity) {
                listener = Tracker2.wrap(listener, DataCallback.class, (Activity) getContext());
            }
            SpaceInterface.getInterfaceImpl().getUploadFileCount(listener);
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "param error"));
        }
    }

    @PluginAction(async = false)
    public ActionResponse sendDentry(ActionRequest req) {
        if (req != null && null != req.args) {
            final String cid = req.args.optString(PARAM_CONVERSATION_ID);
            if (TextUtils.isEmpty(cid)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param error: no cid"));
            }

            JSONArray fileJsonArray = req.args.optJSONArray("files");
            if (null == fileJsonArray || fileJsonArray.length() <= 0) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param error: no files"));
            }

            int fileCount = fileJsonArray.length();
            // The count limit is checked before the activity type, so an oversized list is
            // rejected even from an unsupported context.
            int maxSendFileCount = 20;
            if (fileCount > maxSendFileCount) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "file count max " + maxSendFileCount));
            }

            if (!(getContext() instanceof DingtalkBaseActivity)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "activity no support"));
            }

            final DingtalkBaseActivity dingtalkBaseActivity = (DingtalkBaseActivity) getContext();

            for (int i = 0; i < fileJsonArray.length(); i++) {
                org.json.JSONObject fileJson = fileJsonArray.optJSONObject(i);
                // Entries that are not objects, or that lack spaceId or fileId, are skipped
                // silently and do not fail the call.
                if (null != fileJson) {
                    final String spaceId = fileJson.optString(PARAM_SPACE_ID);
                    final String fileId = fileJson.optString(PARAM_FILE_ID);
                    final String fileName = fileJson.optString(PARAM_NAME);
                    String contentType = fileJson.optString(PARAM_CONTENT_TYPE);

                    if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(fileId)) {
                        continue;
                    }

                    // The extension is derived from the file name and checked together with
                    // contentType to choose between the two send paths.
                    String fileExtension = SpaceInterface.getInterfaceImpl().getFileExtension(fileName, null);
                    // Files that pass the check are first turned into a message object by the
                    // space service and then sent, with no message text; all others are sent
                    // directly as dentries.
                    if (SpaceInterface.getInterfaceImpl().isAliFiles(contentType, fileExtension)) {
                        DataCallback<AliFileMsgDo> listener = new DataCallback<AliFileMsgDo>() {
                            @Override
                            public void onDataReceived(AliFileMsgDo aliFileMsgDo) {
                                IMInterface.getInterfaceImpl().sendAliFile(dingtalkBaseActivity, cid, aliFileMsgDo, null);
                            }

                            @Override
                            public void onException(String code, String reason) {
                                RuntimeTrace.trace("lightapp", TAG, StringUtils2.concat(new String[]{"sendMsgToRequestPermission: errorCode: ", code, ", errorMsg: ", reason}));
                            }

                            @Override
                            public void onProgress(Object data, int progress) {

                            }
                        };
                        SpaceInterface.getInterfaceImpl().genAliFileMsgDo(spaceId, fileId, fileName, listener);
                    } else {
                        IMInterface.getInterfaceImpl().sendDentry(dingtalkBaseActivity, spaceId, fileId, cid, null);
                    }
                }
            }
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "param error"));
        }

        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse getToken(ActionRequest req) {
        if (null == req) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "param error"));
        }

        final String callbackId = req.callbackId;

        DataCallback<String> listener = new DataCallback<String>() {
            @Override
            public void onDataReceived(String token) {
                try {
                    org.json.JSONObject object = new org.json.JSONObject();
                    object.put("token", token);
                    callback(new ActionResponse(ActionResponse.Status.OK, object), callbackId);
                } catch (Exception e) {
                    Logger3.log("lightapp", TAG, CommonUtils.getStackMsg(e));
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_FAILED), e.getMessage())), callbackId);
                }
            }

            @Override
            public void onException(String code, String message) {
                fail(buildErrorResult(3, message), callbackId);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        };

        if (getContext() instanceof Activity) {
            listener = Tracker2.wrap(listener, DataCallback.class, (Activity) getContext());
        }
        SpaceInterface.getInterfaceImpl().getSpaceToken(listener);
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse comment(ActionRequest req) {
        if (req != null && null != req.args) {
            String spaceId = req.args.optString(PARAM_SPACE_ID);
            String dentryId = req.args.optString(PARAM_DENTRY_ID);
            String cid = req.args.optString(PARAM_CONVERSATION_ID);
            String mid = req.args.optString(PARAM_MESSAGE_ID);
            String dentryName = req.args.optString(PARAM_FILE_NAME);
            SpaceInterface.getInterfaceImpl().navToCommentPage(getContext(), dentryId, spaceId, 0, mid, cid, dentryName);
            return new ActionResponse(ActionResponse.Status.OK);
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "param error"));
        }
    }

    @PluginAction(async = true)
    public ActionResponse shareLink(ActionRequest req) {
        if (req != null && null != req.args) {
            final String callbackId = req.callbackId;
            // The reference is filled from the spaceId and dentryId arguments exactly as the
            // setters here are called.
            SpaceFileRef spaceFileRef = new SpaceFileRef();
            spaceFileRef.setFileId(req.args.optString(PARAM_SPACE_ID));
            spaceFileRef.setFileName(req.args.optString(PARAM_DENTRY_ID));
            DataCallback<Void> listener = new DataCallback<Void>() {
                @Override
                public void onDataReceived(Void aVoid) {
                    callback(new ActionResponse(ActionResponse.Status.OK), callbackId);
                }

                @Override
                public void onException(String code, String message) {
                    fail(buildErrorResult(3, message), callbackId);
                }

                @Override
                public void onProgress(Object data, int progress) {
                }
            };
            if (getContext() instanceof Activity) {
                listener = Tracker2.wrap(listener, DataCallback.class, (Activity) getContext());
            }
            SpaceInterface.getInterfaceImpl().shareLink(getContext(), spaceFileRef, listener);
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "param error"));
        }
    }

    @PluginAction(async = true)
    public ActionResponse cidToSpaceId(ActionRequest req) {
        if (req != null && null != req.args) {
            final String callbackId = req.callbackId;
            String cid = req.args.optString(PARAM_CONVERSATION_ID);
            if (TextUtils.isEmpty(cid)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param cid is empty"));
            }

            if (null == getContext()) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "context is null"));
            }

            DataCallback<String> listener = new DataCallback<String>() {
                @Override
                public void onDataReceived(String spaceId) {
                    // The space id is returned under the key "spaceId"; a JSON failure is logged
                    // and answered with ERROR_FAILED.
                    try {
                        org.json.JSONObject data = new org.json.JSONObject();
                        data.put("spaceId", spaceId);
                        callback(new ActionResponse(ActionResponse.Status.OK, data), callbackId);
                    } catch (Exception e) {
                        Logger3.log("lightapp", TAG, CommonUtils.getStackMsg(e));
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_FAILED), e.getMessage())), callbackId);
                    }
                }

                @Override
                public void onException(String code, String message) {
                    fail(buildErrorResult(3, message), callbackId);
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            };

            SpaceInterface.getInterfaceImpl().getSpaceIdByCid(getContext(), cid, listener);
            return ActionResponse.furtherResponse();
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "param error"));
        }
    }

    @PluginAction(async = true)
    public ActionResponse getOpenType(ActionRequest req) {
        if (req != null && null != req.args) {
            final String fileName = req.args.optString(PARAM_FILE_NAME);
            final long orgId = req.args.optLong("orgId");
            final String ID = req.callbackId;

            // The check runs inside a runnable started through ActivityUtils.obtain(TAG), and its
            // result is sent with the callback id captured in ID.
            ActivityUtils.obtain(TAG).start(new Runnable() {
                @Override
                public void run() {
                    boolean canOpenByWuYing = SpaceInterface.getInterfaceImpl().canOpenByWuYing(orgId, FileUtil.getExtension(fileName));
                    try {
                        // The result is a fixed open-type string when the check passes, and an
                        // empty string otherwise.
                        String type = canOpenByWuYing ? "WU_YING" : "";
                        org.json.JSONObject result = new org.json.JSONObject();
                        result.put(RESULT_OPEN_TYPE, type);

                        callback(new ActionResponse(ActionResponse.Status.OK, result), ID);
                    } catch (JSONException e) {
                        Logger3.log("lightapp", TAG, CommonUtils.getStackMsg(e));
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(String.valueOf(ERROR_FAILED), e.getMessage())), ID);
                    }
                }
            });

            return ActionResponse.furtherResponse();

        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "param error"));
        }
    }
}
