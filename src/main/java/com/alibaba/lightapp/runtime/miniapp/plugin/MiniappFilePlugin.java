/*
 * Serves the mini app's persistent-file bridge calls: it saves a temporary file into a per-app
 * folder, reports a file's size and digest, lists the saved files, and reads info on or deletes
 * one saved file. handleEvent resolves the app's save folder into mCurrentSaveFolder on every call
 * and then dispatches to a handler. Each handler checks the apFilePath parameter on the calling
 * thread and does the file work on a Worker thread. Local URLs from the page map to real paths
 * through LocalResManager. Results and error objects go back through the bridge context.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.node.TheOneH5PageNode;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppFileUtil;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;

import java.io.File;

import taurus.Worker;
import taurus.Md5Util;
import taurus.CacheDirProvider;
import taurus.StringUtils4;

/**
 * 持久化文件操作
 */

public class MiniappFilePlugin extends MiniBasePlugin {

    /**
     * Used both as the Worker name and as the log tag, so all file jobs share one named worker.
     */
    private static final String TAG = "MiniappFilePlugin";

    public static final String SAVE_FILE = "saveFile";
    public static final String GET_FILE_INFO = "getFileInfo";
    public static final String GET_SAVED_FILE_LIST = "getSavedFileList";
    public static final String GET_SAVED_FILE_INFO = "getSavedFileInfo";
    public static final String REMOVE_SAVED_FILE = "removeSavedFile";

    /**
     * Sent by getFileInfo when the chosen digest algorithm returns an empty string.
     */
    private static final int ERROR_CODE_GET_DIGEST_FAILED = 17;
    /**
     * Sent by saveFile in its own error object with its own message, because callbackError has no
     * case for this code.
     */
    private static final int ERROR_CODE_STORE_FOLDER_SIZE_OVER_LIMIT = 27;
    /**
     * Default total quota for the save folder, in bytes: 10485760 = 10 * 1024 * 1024, i.e. 10 MB.
     * checkFolderSizeLimited may replace it with a per-app value from the launch parameters.
     */
    private static final int MAX_SAVE_FILE_SIZE = 10485760;

    /**
     * Absolute path of the current app's save folder. It is overwritten at the start of every
     * handleEvent and read later by the Worker jobs, so each job sees the folder of the most
     * recent event.
     */
    private String mCurrentSaveFolder;

    /**
     * Registers the five action names so that they reach handleEvent.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.a(SAVE_FILE);
        filter.a(GET_FILE_INFO);
        filter.a(GET_SAVED_FILE_LIST);
        filter.a(GET_SAVED_FILE_INFO);
        filter.a(REMOVE_SAVED_FILE);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        // A null event or context goes straight to the base class, so the handlers below can
        // assume both are present.
        if (event == null || context == null) {
            return super.handleEvent(event, context);
        }
        String action = event.getAction();
        String miniAppId = getMiniAppId(event, context);
        // Must run before the switch, because every handler and checkFolderSizeLimited read this
        // field instead of taking the folder as an argument.
        mCurrentSaveFolder = MiniAppFileUtil.getMiniappLocalSaveFolder(miniAppId);
        MiniLogger.traceApi(TAG, "action =", action, "current save folder path =", mCurrentSaveFolder);
        // Each handled action returns true after its handler only schedules work; the bridge
        // result is sent later from the Worker thread.
        switch (action) {
            case SAVE_FILE:
                saveFile(event, context);
                return true;
            case GET_FILE_INFO:
                getFileInfo(event, context);
                return true;
            case GET_SAVED_FILE_LIST:
                getSavedFileList(context);
                return true;
            // Both actions share one entry, because they need the same lookup and the same
            // ownership check before they differ.
            case GET_SAVED_FILE_INFO:
            case REMOVE_SAVED_FILE:
                removeAndGetSavedFileInfoEntry(event, context, action);
                return true;
            default:
                return super.handleEvent(event, context);
        }
    }

    /**
     * Resolves apFilePath to a stored resource, rejects files outside the current save folder with
     * error 2, and then either deletes the file or reports its size and creation time. Null params
     * return without any bridge result; an empty path gives error 2 at once.
     */
    private void removeAndGetSavedFileInfoEntry(final H5Event event, final H5BridgeContext bridgeContext, final String action) {
        JSONObject params = event.getParam();
        if (params == null) {
            return;
        }
        final String localUrl = params.getString("apFilePath");
        if (TextUtils.isEmpty(localUrl)) {
            callbackError(bridgeContext, 2);
            return;
        }
        // The lookup, deletion and size reads run off the calling thread; any Throwable becomes
        // error 3.
        Worker.get(TAG).start(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalResManager resManager = LocalResManager.getInstance();
                    // The page only knows the local URL, so it is turned back into the id under
                    // which LocalResManager stored the model.
                    String localId = LocalResManager.urlToLocalId(localUrl);
                    LocalResModel resModel = resManager.getRes(localId);

                    if (resModel == null || TextUtils.isEmpty(resModel.filePath)) {
                        callbackError(bridgeContext, 2);
                        return;
                    }

                    String filePath = resModel.filePath;

                    // This is a substring test on the path, so a file counts as the app's own when
                    // its path contains the save-folder path anywhere.
                    if (!filePath.contains(mCurrentSaveFolder)) {
                        //文件不是小程序保存的文件
                        callbackError(bridgeContext, 2);
                        MiniLogger.traceApi(TAG, action, "file not in app folder, filePath =", filePath);
                        return;
                    }

                    JSONObject paramObj = new JSONObject();
                    // Only the two actions routed here can reach this switch, so no default branch
                    // is needed.
                    switch (action) {
                        case REMOVE_SAVED_FILE:
                            File file = new File(filePath);
                            // The disk file is deleted first and the resource record after it, and
                            // then an empty object is sent as the success result.
                            CacheDirProvider.deleteFile(file);
                            resManager.deleteResByLocalId(resModel.localId);
                            bridgeContext.sendBridgeResult(paramObj);
                            break;
                        case GET_SAVED_FILE_INFO:
                            // The result holds only size and createTime; it has no success flag.
                            paramObj.put("size", CacheDirProvider.getSize(new File(filePath)));
                            paramObj.put("createTime", MiniAppFileUtil.getCreateTime(filePath));
                            bridgeContext.sendBridgeResult(paramObj);
                            break;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    MiniLogger.traceApi(TAG, action, "throw: ", e.getMessage());
                    callbackError(bridgeContext, 3);
                }
            }
        });
    }

    /**
     * Lists every entry of the save folder and registers each one with LocalResManager so that the
     * page gets a usable local URL for it. A missing folder gives error 3, and a failed listing
     * gives error 12.
     */
    private void getSavedFileList(H5BridgeContext bridgeContext) {
        final H5BridgeContext context = bridgeContext;
        Worker.get(TAG).start(new Runnable() {
            @Override
            public void run() {
                try {
                    File saveFolder = new File(mCurrentSaveFolder);
                    // A folder that has never been written to also ends here, so an app with no
                    // saved files gets error 3 rather than an empty list.
                    if (!saveFolder.exists() || !saveFolder.isDirectory()) {
                        MiniLogger.traceApi(TAG, "getSavedFileList", "folder error, mCurrentSaveFolder =", mCurrentSaveFolder);
                        callbackError(context, 3);
                        return;
                    }
                    JSONArray jsonArray = new JSONArray();
                    File[] files = saveFolder.listFiles();

                    // listFiles returns null on an I/O error or when the path is not a directory.
                    if (files == null) {
                        callbackError(context, 12);
                        return;
                    }

                    LocalResManager resManager = LocalResManager.getInstance();
                    for (File f : files) {
                        if (f != null) {
                            String filePath = f.getAbsolutePath();
                            // addRes is called with a null type for each file on every listing,
                            // and localResModelToUrl then produces the apFilePath returned for it.
                            LocalResModel resModel = resManager.addRes(filePath, null);
                            String localUrl = resManager.localResModelToUrl(resModel);

                            JSONObject fileObj = new JSONObject();
                            fileObj.put("size", CacheDirProvider.getSize(f));
                            fileObj.put("apFilePath", localUrl);
                            fileObj.put("createTime", MiniAppFileUtil.getCreateTime(filePath));
                            jsonArray.add(fileObj);
                        }
                    }
                    // Unlike the other handlers, this one sets an explicit success flag next to
                    // the list.
                    JSONObject paramObj = new JSONObject();
                    paramObj.put("success", true);
                    paramObj.put("fileList", jsonArray);
                    context.sendBridgeResult(paramObj);
                } catch (Throwable e) {
                    e.printStackTrace();
                    MiniLogger.traceApi(TAG, "getSavedFileList", "throw: ", e.getMessage());
                    callbackError(context, 3);
                }
            }
        });
    }

    /**
     * Resolves apFilePath to a real file and returns its size plus a SHA-1 or MD5 digest. An
     * unknown resource gives error 12, and an empty digest gives error 17.
     */
    private void getFileInfo(final H5Event event, final H5BridgeContext bridgeContext) {
        final JSONObject params = event.getParam();
        if (params == null) {
            return;
        }
        final String localFileUrl = params.getString("apFilePath");
        if (TextUtils.isEmpty(localFileUrl)) {
            callbackError(bridgeContext, 2);
            return;
        }
        Worker.get(TAG).start(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalResManager resManager = LocalResManager.getInstance();
                    String localId = LocalResManager.urlToLocalId(localFileUrl);
                    LocalResModel resModel = resManager.getRes(localId);

                    if (resModel == null || TextUtils.isEmpty(resModel.filePath)) {
                        // Unlike the other handlers, this one reports an unresolved path as "file
                        // not found" (12), not as invalid params (2).
                        callbackError(bridgeContext, 12);
                        return;
                    }

                    String filePath = resModel.filePath;
                    File file = new File(filePath);
                    String digest;
                    // Only the exact value "sha1" selects SHA-1; a missing value or any other
                    // value, such as "md5" or "sha256", falls back to MD5.
                    if (TextUtils.equals(params.getString("digestAlgorithm"), "sha1")) {
                        digest = MiniAppFileUtil.fileToSHA1(file);
                    } else {
                        digest = Md5Util.getFileMd5(file);
                    }

                    // An empty or null digest is taken to mean the digest could not be computed.
                    if (!TextUtils.isEmpty(digest)) {
                        JSONObject paramObj = new JSONObject();
                        paramObj.put("size", CacheDirProvider.getSize(file));
                        paramObj.put("digest", digest);
                        bridgeContext.sendBridgeResult(paramObj);
                    } else {
                        callbackError(bridgeContext, ERROR_CODE_GET_DIGEST_FAILED);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    MiniLogger.traceApi(TAG, "getFileInfo", "throw: ", e.getMessage());
                    callbackError(bridgeContext, 3);
                }
            }
        });
    }

    /**
     * 持久化tempFilePath对应的文件
     */
    private void saveFile(final H5Event event, final H5BridgeContext bridgeContext) {
        // Copies the resolved source file into the save folder under a name generated from the
        // original name, registers the copy and returns its local URL as savedFilePath. The quota
        // check comes before the copy, so an over-limit save leaves nothing on disk.
        JSONObject params = event.getParam();
        if (params == null) {
            return;
        }
        final String localUrl = params.getString("apFilePath");
        if (TextUtils.isEmpty(localUrl)) {
            callbackError(bridgeContext, 2);
            return;
        }
        Worker.get(TAG).start(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalResManager resManager = LocalResManager.getInstance();
                    String localId = LocalResManager.urlToLocalId(localUrl);
                    LocalResModel resModel = resManager.getRes(localId);

                    // An apFilePath that is not registered with LocalResManager is treated as
                    // invalid params.
                    if (resModel == null || TextUtils.isEmpty(resModel.filePath)) {
                        callbackError(bridgeContext, 2);
                        return;
                    }

                    String filePath = resModel.filePath;
                    JSONObject paramObj = new JSONObject();
                    // The quota is checked against the source file's size before the copy is made.
                    if (checkFolderSizeLimited(filePath, event)) {
                        paramObj.put("error", ERROR_CODE_STORE_FOLDER_SIZE_OVER_LIMIT);
                        paramObj.put("errorMessage", "saved file total size over limit");
                        bridgeContext.sendBridgeResult(paramObj);
                        return;
                    }

                    File file = new File(filePath);
                    // Directories and paths that do not exist are rejected, since only a regular
                    // file can be copied.
                    if (!file.isFile() || TextUtils.isEmpty(file.getName())) {
                        MiniLogger.traceApi(TAG, "saveFile", "temp file is not a file! filePath =", file.getAbsolutePath());
                        callbackError(bridgeContext, 2);
                        return;
                    }

                    String fileName = file.getName();
                    // The name comes from genCopyFileName, so the copy does not have to keep the
                    // source name.
                    String newFilePath = StringUtils4.concat(mCurrentSaveFolder, "/", MiniAppFileUtil.genCopyFileName(fileName));

                    // The source file stays in place; only the copy lives in the save folder.
                    boolean isCopySuccess = CacheDirProvider.copyFile(file, new File(newFilePath));
                    if (isCopySuccess) {
                        // The copy is registered with the file type derived from the source model,
                        // so the new URL keeps the source's type.
                        LocalResModel realResModel = resManager.addRes(newFilePath, LocalResManager.extNameToFileType(resModel.fileType));
                        if (realResModel == null) {
                            MiniLogger.traceApi(TAG, "saveFile", "cannot add to res modal, filePath =", newFilePath);
                            callbackError(bridgeContext, 3);
                            return;
                        }
                        String localResAddress = resManager.localResModelToUrl(realResModel);
                        paramObj.put("savedFilePath", localResAddress);
                        bridgeContext.sendBridgeResult(paramObj);
                    } else {
                        callbackError(bridgeContext, 3);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    MiniLogger.traceApi(TAG, "saveFile", "throw: ", e.getMessage());
                    callbackError(bridgeContext, 3);
                }
            }
        });
    }

    /**
     * Returns true when adding the file would push the save folder past the quota. The quota is
     * MAX_SAVE_FILE_SIZE unless the feature switch is open and the app's launch parameters hold
     * fsTotalLimit in MB. An empty path always passes.
     */
    private boolean checkFolderSizeLimited(String filePath, H5Event event) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // Widened to long so that a per-app limit in bytes can go above the int range.
        long maxSaveFileSize = MAX_SAVE_FILE_SIZE;
        // The per-app limit is read only when this feature switch is open; otherwise the 10 MB
        // default always applies.
        if (SwitchManager.isFeatureOpen("ra_6517x_sfl_android")) {
            try {
                // 读取启动参数中的总大小限制（MB）
                TheOneH5PageNode topNode = (TheOneH5PageNode) event.getH5page();
                String miniAppid = topNode.getApp().getAppId();
                JSONObject launchParams = RVProxy.get(RVAppInfoManager.class).getAppModel(new AppInfoQuery(miniAppid))
                        .getExtendInfos().getJSONObject("launchParams");
                if(launchParams != null && launchParams.getLong("fsTotalLimit") != null) {
                    // The value is in MB and is converted to bytes in long arithmetic, e.g.
                    // fsTotalLimit 50 gives 50 * 1024 * 1024 = 52428800 bytes.
                    maxSaveFileSize = (long) 1024 * 1024 * launchParams.getLong("fsTotalLimit");
                    RVLogger.d(TAG, "checkFolderSizeLimited updateMaxSize: " + miniAppid + " " + maxSaveFileSize);
                }
            } catch (Exception e) {
                RVLogger.d(TAG, "checkFolderSizeLimited:" + e.getMessage());
                //planA failed, use default planB
            }
        }
        // Both sizes come from CacheDirProvider.getSize, the same call used for the folder and for
        // single files elsewhere in this class.
        long currentFolderSize = CacheDirProvider.getSize(new File(mCurrentSaveFolder));
        long appendFileSize = CacheDirProvider.getSize(new File(filePath));

        // Strictly greater, so a save that fills the quota exactly is allowed. Example with the
        // default: a 9 MB folder plus a 2 MB file gives 11 MB > 10 MB, which is rejected.
        if (currentFolderSize + appendFileSize > maxSaveFileSize) {
            MiniLogger.traceApi(TAG, "checkFolderSizeLimited file exceed limited size", "current folder size = ",
                    currentFolderSize, "append file size = ", appendFileSize, "append file =", filePath);
            return true;
        }
        return false;
    }


    /**
     * Builds the error object {error, errorMessage} and sends it as an ordinary bridge result, not
     * through sendError.
     */
    private void callbackError(H5BridgeContext bridgeContext, int errorCode) {
        final JSONObject paramObj = new JSONObject();
        paramObj.put("error", errorCode);
        // Only codes 2, 3, 12, 13 and 17 get a message; any other code is sent with the error
        // number alone.
        switch (errorCode) {
            case 2:
                paramObj.put("errorMessage", "invalid params");
                break;
            case 3:
                paramObj.put("errorMessage", "error unknown");
                break;
            case 13:
                paramObj.put("errorMessage", "save file failed");
                break;
            case 12:
                paramObj.put("errorMessage", "file not found");
                break;
            case ERROR_CODE_GET_DIGEST_FAILED:
                paramObj.put("errorMessage", "get file digest failed");
                break;
        }
        bridgeContext.sendBridgeResult(paramObj);
    }
}
