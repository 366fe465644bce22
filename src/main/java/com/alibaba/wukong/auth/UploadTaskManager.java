/*
 * Runs file uploads. Each request is validated, answered from a local fingerprint cache when
 * possible, and otherwise creates or joins an upload task keyed by the file fingerprint. The
 * deprecated entry points adapt file paths, File objects and LegacyUploadCallback onto the
 * UploadParams and UploadCallback overloads. taskMap is the shared state: a task is put into it
 * under its lock when started, and removed through localListener when it finishes, which then runs
 * the task's completion runnable on the WK executor. Cache hits may start a media copy through
 * MediaCopyHelper instead, and streaming uploads bypass both the cache and taskMap.
 */
package com.alibaba.wukong.auth;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.EncyptSmallSecretUtil;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.upload.UploadParams;
import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.UploaderExtra;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import taurus.CommonUtils;
import taurus.DebugUtils;
import taurus.FileUploader4;
import taurus.LegacyUploadCallback;
import taurus.TraceUploader;
import taurus.TraceWrapper;
import taurus.UploadCallback2;
import taurus.UploadResult2;
import taurus.UploadTask2;

public class UploadTaskManager implements FileUploader4 {

    /**
     * Maps fingerprint to running task. Every access locks the map itself, and a later request
     * with the same fingerprint and no observer joins the existing task instead of starting a
     * second upload.
     */
    public final Map<String, UploadTask> taskMap = new HashMap<String, UploadTask>();

    /**
     * Handed to every UploadTask created here, so a finished task routes back into
     * onUploadFinished of this manager.
     */
    public UploadTask.TaskListener localListener = new UploadTask.TaskListener() {
        @Override
        public void onUploadFinished(String key, Runnable runnable) {
            UploadTaskManager.this.onUploadFinished(key, runnable);
        }
    };

    @Override
    public void onUploadFinished(String key, Runnable r) {
        // The entry is removed before r runs, so a request for the same fingerprint arriving after
        // this point starts a fresh task. r then runs on the executor, outside the lock.
        synchronized (taskMap) {
            taskMap.remove(key);
        }
        WKManager.getWKExecutor().execute(r);
    }

    @Override
    public void reset() {
        // Only the map entries are cleared; no method is called on the tasks themselves.
        synchronized (taskMap) {
            taskMap.clear();
        }
    }

    @Deprecated
    @Override
    public void doUploadFile(final String filePath, final LegacyUploadCallback callback) {
        UploadParams uploadParams = new UploadParams();
        uploadParams.setFilePath(filePath);
        doUploadFile(uploadParams, callback);
    }

    @Deprecated
    @Override
    public void doUploadFile(File file, LegacyUploadCallback callback) {
        // A null file fails at once through the legacy callback, which may itself be null;
        // otherwise the path goes through the string overload.
        if (null == file) {
            if (null != callback) {
                callback.onUploadFail("000000", ErrorMsg.UPLOAD_PARAMETER_EMPTY.code(),
                        ErrorMsg.UPLOAD_PARAMETER_EMPTY.reason());
            }
            return;
        }

        doUploadFile(file.getPath(), callback);
    }

    @Deprecated
    @Override
    public void doUploadFile(UploadParams uploadParams, final LegacyUploadCallback callback) {
        doUploadFile(uploadParams, callback, null);
    }

    @Deprecated
    @Override
    public void doUploadFile(UploadParams uploadParams, final LegacyUploadCallback callback, UploadTask2 observer) {
        // Adapts the legacy callback onto the UploadCallback overload; every legacy call receives
        // "000000" as its first argument.
        validateParams(uploadParams);

        doUploadFile(uploadParams, new UploadCallback2<UploadResult2>() {
            @Override
            public void onException(int code, String msg) {
                if (callback != null) {
                    callback.onUploadFail("000000", code, msg);
                }
            }

            @Override
            public void onSuccess(UploadResult2 data) {
                handleResult(data);
            }

            // On success only the result's URL is passed on as the uploaded ID; a null result
            // becomes an UNKNOWN_ERROR failure rather than a finish.
            private void handleResult(UploadResult2 response) {
                if (callback == null) {
                    return;
                }

                if (response != null) {
                    String id = response.getUrl();
                    callback.onUploadFinished("000000", id);
                } else {
                    callback.onUploadFail("000000",
                            ErrorMsg.UNKNOWN_ERROR.code(), "upload response is null");
                }
            }

            @Override
            public void onProgress(long current, long total, int percent) {
                if (callback != null) {
                    // The long sizes are narrowed to int, so values above Integer.MAX_VALUE wrap
                    // around.
                    callback.updateUploadProgress("000000", (int) current, (int) total, percent);
                }
            }
        }, observer);
    }

    @Deprecated
    @Override
    public void doUploadFile(final String filePath, final UploadCallback2<UploadResult2> callback) {
        UploadParams uploadParams = new UploadParams();
        uploadParams.setFilePath(filePath);
        doUploadFile(uploadParams, callback);
    }

    @Override
    public void doUploadFile(final UploadParams uploadParams, final UploadCallback2<UploadResult2> callback) {
        doUploadFile(uploadParams, callback, null);
    }

    @Override
    public void doUploadFile(final UploadParams uploadParams, final UploadCallback2<UploadResult2> callback, UploadTask2 observer) {
        // In debug mode validateParams throws when bizType is empty. It runs before the null
        // checks below and ignores null params.
        validateParams(uploadParams);

        TraceWrapper logger = null;
        try {
            // The finally block closes the trace session on every exit from the try, including the
            // early returns.
            logger = TraceUploader.startTraceSession("[TAG] UploadService", "base");
            UploadTask task;
            // Without a callback nothing can be reported, so the call only logs and returns.
            if (null == callback) {
                logger.logError("[Upload] observer is null");
                return;
            }

            if (null == uploadParams || TextUtils.isEmpty(uploadParams.getFilePath())) {
                logger.logError("[Upload] params or path is null");
                callback.onException(
                        ErrorMsg.UPLOAD_PARAMETER_EMPTY.code(), ErrorMsg.UPLOAD_PARAMETER_EMPTY.reason());
                return;
            }

            final File file = new File(uploadParams.getFilePath());

            // 无法上传无效文件
            if (!checkFileReadable(file, logger, callback)) {
                return;
            }

            String fingerprint = null;

            // 需要时计算文件指纹，作为缓存和任务的key
            if (uploadParams.isFingerprintEnabled()) {
                // When fingerprinting is off, fingerprint stays null, and that null is then used
                // both as the cache key and as the taskMap key.
                fingerprint = buildTaskKey(file, uploadParams);
            }

            // 临时授权上传时不使用本地缓存秒传资源
            if (uploadParams.getAuthType() != UploadParams.AuthType.TEMP_AUTH) {
                // 尝试从本地找缓存
                String cache = LocalCache.getInstance().readCache(fingerprint);
                if (!TextUtils.isEmpty(cache)) {
                    UploadResult2 result = new UploadResult2();

                    // The cache entry is JSON: mediaId goes to the URL, authMediaId to the name
                    // and md5 to the message, with optString giving empty strings for missing
                    // keys. Malformed JSON removes the cache entry and continues to a normal
                    // upload.
                    try {
                        JSONObject jsonObject = new JSONObject(cache);
                        result.setUrl(jsonObject.optString("mediaId"));
                        result.setName(jsonObject.optString("authMediaId"));
                        result.setMessage(jsonObject.optString("md5"));

                        result.setSuccess(true);
                        logger.logInfo("[Upload] local match the file");

                        // 尝试走媒体拷贝逻辑
                        long fileSize = file.length();
                        // When a copy starts, the copy reply drives the callback; otherwise
                        // success is reported here with full progress. The last reportFileFlow
                        // flag is true for the copy path and false for a pure cache hit.
                        if (MediaCopyHelper.tryCopyMedia(uploadParams, fileSize, result, callback, logger)) {
                            CommonUtils.reportFileFlow(uploadParams.getFilePath(), uploadParams.getBizType(), true);
                        } else {
                            CommonUtils.reportFileFlow(uploadParams.getFilePath(), uploadParams.getBizType(), false);
                            callback.onProgress(fileSize, fileSize, 100);
                            callback.onSuccess(result);
                        }
                        // A cache hit never creates a task or touches taskMap.
                        return;
                    } catch (Exception e) {
                        //这里json缓存错误，删除该缓存
                        LocalCache.getInstance().removeCache(fingerprint);
                    }
                }
            }

            CommonUtils.reportFileFlow(uploadParams.getFilePath(), uploadParams.getBizType(), true);
            // Lookup and insert happen under one lock, so two concurrent requests for the same
            // fingerprint end up sharing one task.
            synchronized (taskMap) {
                task = taskMap.get(fingerprint);
                // A caller with an observer always gets a new task, created with reset true so any
                // saved breakpoint is ignored, and it replaces the map entry for that fingerprint.
                if (null == observer && null != task && null != fingerprint) {
                    // 复用已有任务，追加callback
                    task.setCallback(callback);
                } else {
                    // createSingleTask resumes from a stored breakpoint when one decodes;
                    // otherwise it builds fresh upload settings from the params.
                    task = createSingleTask(fingerprint, uploadParams, null != observer);
                    taskMap.put(fingerprint, task);

                    task.setCallback(callback);
                    task.setTask2(observer);

                    // Only a hash of the file name and the length are logged, not the name.
                    logger.logInfo("[Upload] createTask, " + fingerprint
                            + " file:" + file.getName().hashCode() + " len:" + file.length());

                    task.start();
                }
            }
        } finally {
            TraceUploader.closeTraceSession(logger);
        }
    }

    @Override
    public void doUploadFile(UploadParams mainParams, UploadParams subParams, UploadCallback2<UploadResult2> callback, UploadTask2 observer) {
        // Both parameter sets are validated; the main file must be present, while the sub file is
        // optional.
        validateParams(mainParams);
        validateParams(subParams);

        TraceWrapper logger = null;
        try {
            logger = TraceUploader.startTraceSession("[TAG] UploadService", "base");
            UploadTask task;
            if (null == callback) {
                logger.logError("[Upload] observer is null");
                return;
            }

            if (null == mainParams || TextUtils.isEmpty(mainParams.getFilePath())) {
                logger.logError("[Upload] params or path is null");
                callback.onException(
                        ErrorMsg.UPLOAD_PARAMETER_EMPTY.code(), ErrorMsg.UPLOAD_PARAMETER_EMPTY.reason());
                return;
            }

            if (null == subParams || TextUtils.isEmpty(subParams.getFilePath())) {
                // Without a usable sub path the call falls back to the single-file overload, which
                // repeats validation and opens its own trace session.
                doUploadFile(mainParams, callback, observer);
                return;
            }

            final File file = new File(mainParams.getFilePath());

            // 无法上传无效文件
            if (!checkFileReadable(file, logger, callback)) {
                return;
            }

            // The sub file is checked with a null callback, so a missing or unreadable sub file is
            // only logged and the upload falls back to the main file alone.
            final File subFile = new File(subParams.getFilePath());

            // 子文件无效时，降级为只上传主文件
            if (!checkFileReadable(subFile, logger, null)) {
                doUploadFile(mainParams, callback, observer);
                return;
            }

            String fingerprint = null;

            // 需要时计算文件指纹，作为缓存和任务的key
            if (mainParams.isFingerprintEnabled()) {
                // The fingerprint, and with it the cache and task key, comes from the main file
                // only; the sub file does not change it.
                fingerprint = buildTaskKey(file, mainParams);
            }

            // 临时授权上传时不使用本地缓存秒传资源
            if (mainParams.getAuthType() != UploadParams.AuthType.TEMP_AUTH) {
                // 尝试从本地找缓存
                String cache = LocalCache.getInstance().readCache(fingerprint);
                if (!TextUtils.isEmpty(cache)) {
                    UploadResult2 result = new UploadResult2();

                    try {
                        JSONObject jsonObject = new JSONObject(cache);
                        result.setUrl(jsonObject.optString("mediaId"));
                        result.setName(jsonObject.optString("authMediaId"));
                        result.setMessage(jsonObject.optString("md5"));

                        result.setSuccess(true);
                        logger.logInfo("[Upload] local match the file");

                        // 尝试走媒体拷贝逻辑
                        long fileSize = file.length() + subFile.length();
                        // Progress for a cache hit counts both files; e.g. a 1000-byte main file
                        // and a 200-byte sub file report 1200 of 1200.
                        if (MediaCopyHelper.tryCopyMedia(mainParams, fileSize, result, callback, logger)) {
                            CommonUtils.reportFileFlow(mainParams.getFilePath(), mainParams.getBizType(), true);
                        } else {
                            CommonUtils.reportFileFlow(mainParams.getFilePath(), mainParams.getBizType(), false);
                            callback.onProgress(fileSize, fileSize, 100);
                            callback.onSuccess(result);
                        }
                        return;
                    } catch (Exception e) {
                        //这里json缓存错误，删除该缓存
                        LocalCache.getInstance().removeCache(fingerprint);
                    }
                }
            }

            // 未使用本地秒传，都需要走上传流程
            synchronized (taskMap) {
                // Unlike the single-file path, the flow report here runs while the taskMap lock is
                // held.
                CommonUtils.reportFileFlow(mainParams.getFilePath(), mainParams.getBizType(), true);
                task = taskMap.get(fingerprint);
                // The join rule follows the single-file path, but since both overloads share
                // taskMap, only a pair task with the same fingerprint is joined.
                if (null == observer && null != fingerprint && task instanceof PairUploadTask) {
                    // 复用已有任务，追加callback
                    task.setCallback(callback);
                } else {
                    // createDualTask may resume the main part from a breakpoint but always builds
                    // the sub part afresh.
                    task = createDualTask(fingerprint, mainParams, subParams, null != observer);
                    taskMap.put(fingerprint, task);

                    task.setCallback(callback);
                    task.setTask2(observer);

                    logger.logInfo("[Upload] createTask, " + fingerprint
                            + " file:" + file.getName().hashCode() + " len:" + file.length());

                    task.start();
                }
            }
        } finally {
            TraceUploader.closeTraceSession(logger);
        }
    }

    @Deprecated
    @Override
    public void doUploadStreamingFile(final String filePath, final String bizType, final LegacyUploadCallback callback,
                                      UploadTask2 observer) {
        UploadParams uploadParams = new UploadParams();
        uploadParams.setFilePath(filePath);
        uploadParams.setBizType(bizType);

        // Same legacy adaptation as doUploadFile: only the URL is passed on, and a null result
        // becomes UNKNOWN_ERROR.
        doUploadStreamingFile(uploadParams, new UploadCallback2<UploadResult2>() {
            @Override
            public void onException(int code, String msg) {
                if (callback != null) {
                    callback.onUploadFail("000000", code, msg);
                }
            }

            @Override
            public void onSuccess(UploadResult2 data) {
                handleResult(data);
            }

            private void handleResult(UploadResult2 response) {
                if (callback == null) {
                    return;
                }

                if (response != null) {
                    String id = response.getUrl();
                    callback.onUploadFinished("000000", id);
                } else {
                    callback.onUploadFail("000000",
                            ErrorMsg.UNKNOWN_ERROR.code(), "upload response is null");
                }
            }

            @Override
            public void onProgress(long current, long total, int percent) {
                if (callback != null) {
                    callback.updateUploadProgress("000000", (int) current, (int) total, percent);
                }
            }
        }, observer);
    }

    @Override
    public void doUploadStreamingFile(UploadParams uploadParams, UploadCallback2<UploadResult2> callback,
                                      UploadTask2 observer) {
        validateParams(uploadParams);

        TraceWrapper logger = null;
        try {
            logger = TraceUploader.startTraceSession("[TAG] UploadService", "base");
            // With no callback this returns without logging, unlike the other upload entry points.
            if (null == callback) {
                return;
            }

            if (null == uploadParams || TextUtils.isEmpty(uploadParams.getFilePath())) {
                logger.logError("[Upload] params or path is null");
                callback.onException(
                        ErrorMsg.UPLOAD_PARAMETER_EMPTY.code(), ErrorMsg.UPLOAD_PARAMETER_EMPTY.reason());
                return;
            }

            final File file = new File(uploadParams.getFilePath());
            // Existence and readability are checked inline here, and both cases are reported as
            // FILE_NOT_FOUND.
            if (!file.exists() || !file.canRead()) {
                logger.logError("[Upload] file is invalid");
                callback.onException(ErrorMsg.FILE_NOT_FOUND.code(), ErrorMsg.FILE_NOT_FOUND.reason());
                return;
            }

            UploaderExtra extra = buildExtra(uploadParams);

            // A streaming task gets no fingerprint or cache lookup and is never stored in taskMap,
            // so concurrent requests for one file each upload separately.
            StreamUploadTask task = new StreamUploadTask(extra);
            task.setCallback(callback);
            task.setTask2(observer);

            logger.logInfo("[Upload] createTask, " + "file:" + file.getName().hashCode()
                    + " len:" + file.length());

            task.startUpload();
        } finally {
            TraceUploader.closeTraceSession(logger);
        }
    }

    /**
     * The seed concatenates the open ID, the auth type value and the media ID version, so the same
     * file yields different keys per account, auth type or version. CSPACE wins when cspace is
     * enabled; otherwise a null version counts as V1. Null file or params give a null key.
     */
    public final String buildTaskKey(File file, UploadParams uploadParams) {
        if (uploadParams == null || file == null) {
            return null;
        }

        UploadParams.MediaIdVersion ver = uploadParams.getMediaIdVersion();
        int mediaIdVer = 0;

        if (uploadParams.isCspaceEnabled()) {
            mediaIdVer = UploadParams.MediaIdVersion.CSPACE.getValue();
        } else {
            if (ver == null) {
                ver = UploadParams.MediaIdVersion.V1;
            }
            mediaIdVer = ver.value;
        }

        DDStringBuilder seed = DDStringBuilderProxy.getDDStringBuilder();
        seed.append(AuthService.getInstance().getOpenId());
        seed.append(uploadParams.getAuthType().getValue());
        seed.append(mediaIdVer);
        String extraSeed = seed.toString();

        return LocalCache.getInstance().getFileFingerprint(file, extraSeed);
    }

    public final UploadTask createSingleTask(String taskId, UploadParams uploadParams, boolean reset) {
        // A saved breakpoint is used only when reset is false, the breakpoint is non-empty, and
        // ExtraCodec.decode returns non-null; the assignment inside the condition keeps the
        // decoded value. Otherwise the upload settings are rebuilt from the params.
        String lastBreakpoint = LocalCache.getInstance().readBreakpoint(taskId);
        UploaderExtra extra = null;
        if (reset || TextUtils.isEmpty(lastBreakpoint) || null == (extra = ExtraCodec.decode(lastBreakpoint))) {
            extra = buildExtra(uploadParams);
        }

        return new UploadTask(taskId, extra, localListener);
    }

    public final UploadTask createDualTask(String taskId, UploadParams mainParams, UploadParams subParams, boolean reset) {
        String lastBreakpoint = LocalCache.getInstance().readBreakpoint(taskId);
        UploaderExtra extra = null;
        if (reset || TextUtils.isEmpty(lastBreakpoint) || null == (extra = ExtraCodec.decode(lastBreakpoint))) {
            extra = buildExtra(mainParams);
        }

        // The sub part never resumes from a breakpoint; only the main part is looked up by taskId.
        UploaderExtra subExtra = buildExtra(subParams);

        return new PairUploadTask(taskId, extra, subExtra, localListener);
    }

    /**
     * Returns null for null params. The MIME type is looked up from the path's extension through
     * MimeTypeMap and may be null for an unknown extension.
     */
    public final UploaderExtra buildExtra(UploadParams uploadParams) {
        if (null == uploadParams) {
            return null;
        }

        UploaderExtra extra = new UploaderExtra();
        extra.setFilePath(uploadParams.getFilePath());
        extra.setConversationId(uploadParams.getConversationId());
        extra.setMimeType(MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uploadParams.getFilePath())));

        // 大文件分片设置
        extra.setLarge(uploadParams.isLarge());
        // The ng flag is set for large uploads and for cspace uploads, while the large flag
        // follows isLarge alone.
        extra.setNg(uploadParams.isLarge() || uploadParams.isCspaceEnabled());

        // 配置媒体资源ID类型
        if (uploadParams.isCspaceEnabled()) {
            // 如果使用云存储，媒体资源ID版本为CSPACE
            extra.setMediaIdVer(UploadParams.MediaIdVersion.CSPACE.getValue());
        } else if (null != uploadParams.getMediaIdVersion()) {
            // When neither cspace nor a version is set, no version is written here, whereas
            // buildTaskKey treats the same case as V1.
            extra.setMediaIdVer(uploadParams.getMediaIdVersion().value);
        }

        // 设置上传授权
        extra.setAuthType(null != uploadParams.getAuthType()
                ? uploadParams.getAuthType().getValue() : UploadParams.AuthType.NO_AUTH.getValue());
        // A null auth type is sent as NO_AUTH.
        extra.setExpiredTime(uploadParams.getExpiredTime());
        extra.setBizType(uploadParams.getBizType());

        // 需要校验md5时，设置原始文件路径
        if (uploadParams.isCheckMd5()) {
            // A missing original path only goes through throwInDebug; the value, possibly empty,
            // is set either way.
            if (TextUtils.isEmpty(uploadParams.getOriginalFilePath())) {
                DebugUtils.throwInDebug("Original file path is necessary for check md5.");
            }
            extra.setOriginalFilePath(uploadParams.getOriginalFilePath());
        }

        return extra;
    }

    /**
     * The check runs only in MODE_DEBUG and covers only bizType. Null params and other running
     * modes pass silently, and a failure surfaces as a RuntimeException thrown to the caller.
     */
    public final void validateParams(UploadParams uploadParams) {
        if (uploadParams == null) {
            return;
        }

        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            return;
        }

        if (TextUtils.isEmpty(uploadParams.getBizType())) {
            throw new RuntimeException("Upload param 'bizType' is necessary.");
        }
    }

    /**
     * Returns true only for an existing, readable file. logger and callback are optional, which
     * lets the dual path check a sub file without reporting. Paths are logged only after
     * encryptAndBase64.
     */
    public final boolean checkFileReadable(File file, TraceWrapper logger, UploadCallback2<UploadResult2> callback) {
        if (null == file) {
            return false;
        }

        // 如果文件不存在，无法上传
        if (!file.exists()) {
            if (logger != null) {
                logger.logError(String.format("[Upload] file not exist: %s",
                        EncyptSmallSecretUtil.encryptAndBase64(file.getPath())));
            }
            if (callback != null) {
                callback.onException(ErrorMsg.FILE_NOT_FOUND.code(), ErrorMsg.FILE_NOT_FOUND.reason());
            }
            return false;
        }

        // 如果文件读取失败，无法上传；日志中记录路径是否合法(不包含\0)
        if (!file.canRead()) {
            // validPath is true when the path is empty or contains no NUL character; e.g. "a\0b"
            // gives false. The value is only written to the log.
            boolean validPath = TextUtils.isEmpty(file.getPath()) || file.getPath().indexOf(0) < 0;

            if (logger != null) {
                logger.logError(String.format("[Upload] file cannot read:valid=%b,path=%s",
                        validPath, EncyptSmallSecretUtil.encryptAndBase64(file.getPath())));
            }

            if (callback != null) {
                callback.onException(ErrorMsg.FILE_READ_ERROR.code(), ErrorMsg.FILE_READ_ERROR.reason());
            }

            return false;
        }

        return true;
    }
}
