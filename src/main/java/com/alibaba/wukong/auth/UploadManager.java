/*
 * Accepts upload requests for local files, content URIs and file-or-URI pairs, checks that the
 * sources can be read, and turns them into upload tasks, reusing a cached result or a running task
 * where possible. Every public entry point leads into doUploadFile(UploadParams, UploadCallback2,
 * UploadTask2) or its paired variant, which classifies each source with resolveUploadTypeChecked.
 * A local file is uploaded directly, while URI content is first copied into a temporary file, and
 * that copying is moved onto the WKManager executor when the request arrives on the main thread.
 * Running tasks are kept in taskMap under their cache key so that repeat requests join them, and a
 * task's listener removes it when it finishes. Deprecated overloads adapt LegacyUploadCallback to
 * UploadCallback2.
 */
package com.alibaba.wukong.auth;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.EncyptSmallSecretUtil;
import com.alibaba.doraemon.utils.FileUtils;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.upload.UploadParams;
import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.UploaderExtra;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import taurus.TraceUploader;
import taurus.TraceWrapper;
import taurus.FileUploader4;
import taurus.UploadTask2;
import taurus.UploadCallback2;
import taurus.LegacyUploadCallback;
import taurus.UploadResult2;
import taurus.DebugUtils;
import taurus.CommonUtils2;

/**
 * Upload manager.
 */
public class UploadManager implements FileUploader4 {

    /**
     * Result of resolveUploadTypeChecked: a readable local path gives TYPE_FILE, a non-local path
     * that opens as a URI gives TYPE_FILE_URI, and a readable getUri() gives TYPE_URI; anything
     * else, including a missing source, is TYPE_INVALID.
     */
    public enum UploadSourceType {
        TYPE_INVALID,  // invalid file
        TYPE_FILE, // local file path
        TYPE_FILE_URI, // path given as uri
        TYPE_URI // uri which media's streaming can be read
    }

    /**
     * Handed to every UploadTask and PairUploadTask built by createTask and createPairTask, so a
     * task's completion removes it from taskMap and schedules its reporter through
     * onUploadFinished.
     */
    public UploadTask.TaskListener taskListener = new UploadTask.TaskListener() {

        @Override
        public void onUploadFinished(String cacheKey, Runnable reporter) {
            UploadManager.this.onUploadFinished(cacheKey, reporter);
        }
    };

    /**
     * Running tasks keyed by cache key, so a second request for the same content without its own
     * UploadTask2 attaches its callback to the task already running instead of starting another.
     * Every access holds the map's own monitor, because lookups happen on caller threads and the
     * executor while removal happens on task completion.
     */
    public final Map<String, UploadTask> taskMap = new HashMap<>();

    /**
     * Wraps the bare path in UploadParams and continues down the legacy chain, which ends in the
     * UploadCallback2 form of doUploadFile with no UploadTask2.
     */
    @Override
    @Deprecated
    public void doUploadFile(String filePath, LegacyUploadCallback callback) {
        UploadParams params = new UploadParams();
        params.setFilePath(filePath);
        doUploadFile(params, callback);
    }

    /**
     * The string argument is stored as the file path, not read as a stream; doUploadStreamingFile
     * then requires it to name an existing readable file.
     */
    @Override
    @Deprecated
    public void doUploadStreamingFile(String inputStream, String conversationId, final LegacyUploadCallback callback, UploadTask2 task2) {
        UploadParams params = new UploadParams();
        params.setFilePath(inputStream);
        params.setConversationId(conversationId);

        // Adapts the new callback to the legacy one: progress lengths are narrowed to int, and
        // every legacy call passes the same fixed first argument "000000".
        doUploadStreamingFile(params , new UploadCallback2<UploadResult2>() {

            @Override
            public void onSuccess(UploadResult2 ret) {
                handleResult(ret);
            }

            @Override
            public void onProgress(long completedLen, long totalLen, int progress) {
                if (callback != null) {
                    callback.updateUploadProgress("000000", (int)completedLen, (int)totalLen, progress);
                }
            }

            @Override
            public void onException(int code, String message) {
                if (callback != null) {
                    callback.onUploadFail("000000", code, message);
                }
            }

            private void handleResult(UploadResult2 ret) {
                if (callback == null) return;
                // A null result is still reported, as a failure with UNKNOWN_ERROR, so the legacy
                // caller always gets either a finish or a fail call.
                if (ret != null) {
                    String media = ret.getUrl();
                    callback.onUploadFinished("000000", media);
                } else {
                    callback.onUploadFail("000000", ErrorMsg.UNKNOWN_ERROR.code(), "upload response is null");
                }
            }
        }, task2);
    }

    /**
     * A null File is rejected here with UPLOAD_PARAMETER_EMPTY because file.getPath() below would
     * otherwise throw; any other File continues by its path.
     */
    @Override
    @Deprecated
    public void doUploadFile(File file, LegacyUploadCallback callback) {

        if (file == null) {
            if (callback != null) {
                callback.onUploadFail("000000", ErrorMsg.UPLOAD_PARAMETER_EMPTY.code(), ErrorMsg.UPLOAD_PARAMETER_EMPTY.reason());
            }
            return;
        }

        doUploadFile(file.getPath(), callback);
    }

    /**
     * Passes a null UploadTask2, which lets the request join an existing task for the same cache
     * key.
     */
    @Override
    @Deprecated
    public void doUploadFile(UploadParams params, LegacyUploadCallback callback) {

        doUploadFile(params, callback, null);
    }

    @Override
    @Deprecated
    public void doUploadFile(UploadParams params, final LegacyUploadCallback callback,
                                    UploadTask2 task2) {
        // Checked here as well as in the overload it calls, so in debug mode a missing bizType
        // throws before the callback wrapper is built.
        checkBizType(params);

        doUploadFile(params, new UploadCallback2<UploadResult2>() {

            @Override
            public void onSuccess(UploadResult2 ret) {
                handleResult(ret);
            }

            @Override
            public void onProgress(long completedLen, long totalLen, int progress) {
                if (callback != null) {
                    callback.updateUploadProgress("000000", (int)completedLen, (int)totalLen, progress);
                }
            }

            @Override
            public void onException(int code, String message) {
                if (callback != null) {
                    callback.onUploadFail("000000", code, message);
                }
            }

            private void handleResult(UploadResult2 ret) {
                if (callback == null) return;
                if (ret != null) {
                    String media = ret.getUrl();
                    callback.onUploadFinished("000000", media);
                } else {
                    callback.onUploadFail("000000", ErrorMsg.UNKNOWN_ERROR.code(), "upload response is null");
                }
            }
        }, task2);
    }

    /**
     * Same wrapping as the legacy path overload, but the caller's UploadCallback2 is passed on
     * unchanged.
     */
    @Override
    @Deprecated
    public void doUploadFile(String filePath, UploadCallback2<UploadResult2> callback) {
        UploadParams params = new UploadParams();
        params.setFilePath(filePath);
        doUploadFile(params, callback);
    }

    /**
     * A null UploadTask2 keeps needNewTask false later, so an upload already running for the same
     * cache key is reused.
     */
    @Override
    public void doUploadFile(UploadParams params, UploadCallback2<UploadResult2> callback) {
        doUploadFile(params, callback, null);
    }

    /**
     * Paired upload: params is the primary source whose cache key and breakpoint drive the task,
     * and params2 is the companion uploaded alongside it. Each source is classified, URI sources
     * are turned into temporary files by uploadPairByMode, and a request whose companion is
     * unusable falls back to a single upload of params.
     */
    @Override
    public void doUploadFile(UploadParams params, UploadParams params2, UploadCallback2<UploadResult2> callback,
            UploadTask2 task2) {

        checkBizType(params);
        checkBizType(params2);
        TraceWrapper traceWrapper = null;
        try {
            // The session opened here is closed in the finally block on every path out, including
            // early returns and exceptions.
            traceWrapper = TraceUploader.startTraceSession("WkUploadService", "base");

            // lack observer
            if (callback == null) {
                // With no callback nothing can be reported, so the request is only logged and
                // dropped.
                traceWrapper.logError("[Upload] observer is null");
                return;
            }

            // check path and uri
            if (!hasUploadSource(params)) {
                // Only the primary needs a source up front; an unusable companion is handled below
                // by falling back to a single upload.
                traceWrapper.logError("[Upload] params or path is null");
                callback.onException(ErrorMsg.UPLOAD_PARAMETER_EMPTY.code(),
                        ErrorMsg.UPLOAD_PARAMETER_EMPTY.reason());
                return;
            }

            // Passing no callback keeps every failure of the companion, a missing source included,
            // from reaching the caller, since an unusable companion is not treated as an error here
            // but as a reason to upload params alone.
            UploadSourceType type2 = resolveUploadTypeChecked(params2, traceWrapper, null, false);
            if (type2 == UploadSourceType.TYPE_INVALID) {
                // Restarts through the single-source overload, which opens its own trace session
                // and repeats the bizType check and classification for params.
                doUploadFile(params, callback, task2);
                return;
            }

            // The primary is classified with immediate reporting, so an unreadable primary has
            // already been reported to the callback when TYPE_INVALID comes back.
            UploadSourceType type = resolveUploadType(params, traceWrapper, callback);
            if (type == UploadSourceType.TYPE_INVALID) {
                return;
            }

            // pair
            if (type2 == UploadSourceType.TYPE_FILE && type == UploadSourceType.TYPE_FILE) {
                // Both sources are local files, so no copying is needed and the pair goes straight
                // to the cache and task logic on the current thread.
                uploadPairWithCache(params, params2, traceWrapper, callback, task2);
            } else if (type2 != UploadSourceType.TYPE_FILE && type == UploadSourceType.TYPE_FILE) {
                // Primary is a local file and the companion is a URI given either as a path string
                // or as getUri(); mode 0x101 copies only the companion. A path-form URI is parsed
                // into setUri first because the copying step reads getUri().
                if (type2 == UploadSourceType.TYPE_FILE_URI) {
                    params2.setUri(Uri.parse(params2.getFilePath()));
                }
                // Copying URI content is done off the main thread. The runnable goes to the
                // WKManager executor and carries a null TraceWrapper, because the session opened
                // above is closed when this method returns and may already be closed when the
                // runnable runs; uploadPairWithCache then opens a fresh session of its own.
                if (CommonUtils2.isMainThread()) {
                    final UploadParams innerParamsA = params;
                    final UploadParams innerParamsB = params2;
                    final UploadCallback2<UploadResult2> innerCallback = callback;
                    final UploadTask2 innerTask2 = task2;
                    WKManager.getWKExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            dispatchPairUpload(
                                    UploadManager.this,
                                    innerParamsA,
                                    innerParamsB,
                                    null,
                                    innerCallback,
                                    innerTask2,
                                    0x101);
                        }
                    });
                } else {
                    // Already off the main thread, so the copy runs here with the live trace
                    // session.
                    uploadPairByMode(params, params2, traceWrapper, callback, task2, 0x101);
                }
            } else if (type2 == UploadSourceType.TYPE_FILE) {
                // Companion is a local file and the primary is a URI, so mode 0x100 copies only
                // the primary.
                if (type == UploadSourceType.TYPE_FILE_URI) {
                    params.setUri(Uri.parse(params.getFilePath()));
                }
                if (CommonUtils2.isMainThread()) {
                    final UploadParams innerParamsA = params;
                    final UploadParams innerParamsB = params2;
                    final UploadCallback2<UploadResult2> innerCallback = callback;
                    final UploadTask2 innerTask2 = task2;
                    WKManager.getWKExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            dispatchPairUpload(UploadManager.this, innerParamsA, innerParamsB,
                                    null,
                                    innerCallback,
                                    innerTask2,
                                    0x100);
                        }
                    });
                } else {
                    uploadPairByMode(params, params2, traceWrapper, callback, task2, 0x100);
                }
            } else {
                // Neither source is a local file, so mode 0x102 copies both before uploading.
                if (type == UploadSourceType.TYPE_FILE_URI) {
                    params.setUri(Uri.parse(params.getFilePath()));
                }
                if (type2 == UploadSourceType.TYPE_FILE_URI) {
                    params2.setUri(Uri.parse(params2.getFilePath()));
                }
                if (CommonUtils2.isMainThread()) {
                    final UploadParams innerParamsA = params;
                    final UploadParams innerParamsB = params2;
                    final UploadCallback2<UploadResult2> innerCallback = callback;
                    final UploadTask2 innerTask2 = task2;
                    WKManager.getWKExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            dispatchPairUpload(
                                    UploadManager.this,
                                    innerParamsA,
                                    innerParamsB,
                                    null,
                                    innerCallback,
                                    innerTask2,
                                    0x102);
                        }
                    });
                } else {
                    uploadPairByMode(params, params2, traceWrapper, callback, task2, 0x102);
                }
            }
        } finally {
            TraceUploader.closeTraceSession(traceWrapper);
        }
    }

    /**
     * fake method, just for disptach async
     */
    public static void dispatchPairUpload(UploadManager uploadManager, UploadParams params, UploadParams params2,
            TraceWrapper traceWrapper, UploadCallback2<UploadResult2> callback, UploadTask2 task2, int type) {
        uploadManager.uploadPairByMode(params, params2, traceWrapper, callback, task2, type);
    }

    /**
     * Main single-source path: the source is classified, a local file goes to uploadSingleFile,
     * and a URI source is first copied to a temporary file by uploadViaTempFile.
     */
    @Override
    public void doUploadFile(UploadParams params, UploadCallback2<UploadResult2> callback,
                             UploadTask2 task2) {

        checkBizType(params);
        TraceWrapper traceWrapper = null;
        try {
            traceWrapper = TraceUploader.startTraceSession("WkUploadService", "base");

            // lack observer
            if (callback == null) {
                traceWrapper.logError("[Upload] observer is null");
                return;
            }

            // resolveUploadType reports its own failure to the callback, so TYPE_INVALID needs
            // only a return here.
            UploadSourceType type = resolveUploadType(params, traceWrapper, callback);
            if (type == UploadSourceType.TYPE_INVALID) {
                return;
            }

            if (type == UploadSourceType.TYPE_FILE) {
                uploadSingleFile(params, traceWrapper, callback, task2);
            } else {
                // A TYPE_FILE_URI path is moved into setUri because uploadViaTempFile copies from
                // getUri(); TYPE_URI already has it set.
                if (type == UploadSourceType.TYPE_FILE_URI) {
                    params.setUri(Uri.parse(params.getFilePath()));
                }

                // Copying runs on the executor when called from the main thread, with a null
                // TraceWrapper because this method's session is closed by its finally block;
                // uploadSingleFile opens a new one in that case.
                if (CommonUtils2.isMainThread()) {
                    final UploadParams innerParams = params;
                    final UploadCallback2<UploadResult2> innerCallback = callback;
                    final UploadTask2 innerTask2 = task2;
                    WKManager.getWKExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            dispatchSingleUpload(UploadManager.this,
                                    innerParams,
                                    null,
                                    innerCallback,
                                    innerTask2);
                        }
                    });
                } else {
                    // upload to remote storage via local temp file
                    uploadViaTempFile(params, traceWrapper, callback, task2);
                }
            }
        } finally {
            TraceUploader.closeTraceSession(traceWrapper);
        }
    }

    /**
     * fake method, just for disptach async
     */
    public static void dispatchSingleUpload(UploadManager uploadManager, UploadParams params, TraceWrapper traceWrapper,
            UploadCallback2<UploadResult2> callback,  UploadTask2 task2) {
        uploadManager.uploadViaTempFile(params, traceWrapper, callback, task2);
    }

    /**
     * Remove finished upload task and run its reporter
     */
    @Override
    public void onUploadFinished(String cacheKey, Runnable reporter) {

        // Removal happens before the reporter is scheduled, so a request arriving in between
        // starts a new task rather than joining the finished one.
        synchronized (taskMap) {
            taskMap.remove(cacheKey);
        }

        // The reporter runs on the WKManager executor, not on the thread that reported completion.
        WKManager.getWKExecutor().execute(reporter);
    }

    /**
     * Reset and clear upload task
     */
    @Override
    public void reset() {
        // Only forgets the tasks; after this, requests for the same keys create new tasks instead
        // of joining the old ones.
        synchronized (taskMap) {
            taskMap.clear();
        }
    }

    /**
     * Enforces bizType only in debug running mode; in any other mode, and for null params, it
     * returns without checking.
     */
    public final void checkBizType(UploadParams params) {

        if (params == null || Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            return;
        }

        if (TextUtils.isEmpty(params.getBizType())) {
            throw new RuntimeException("Upload param 'bizType' is necessary.");
        }
    }

    /**
     * A source exists when the file path is non-empty or a URI is set; readability is checked
     * later by resolveUploadTypeChecked.
     */
    public final boolean hasUploadSource(UploadParams params) {

        if (params == null) {
            return false;
        }

        return !TextUtils.isEmpty(params.getFilePath()) || params.getUri() != null;
    }

    /**
     * Uploads one local file: it first tries a cached result for the same content, then joins a
     * running task under the same cache key, and only otherwise creates and starts a new task. A
     * null traceWrapper means the caller's session is gone, so a session is opened here and closed
     * in the finally block.
     */
    public final void uploadSingleFile(UploadParams params, TraceWrapper traceWrapper, UploadCallback2<UploadResult2> callback,
            UploadTask2 task2) {
        if (params == null) {
            return;
        }

        boolean isTrackable = false;
        // session has closed
        if (traceWrapper == null) {
            isTrackable = true;
            traceWrapper = TraceUploader.startTraceSession("WkUploadService", "base");
        }
        try {
            // A caller-supplied UploadTask2 forces a new task: the running task is not looked up
            // and no stored breakpoint is reused.
            boolean needNewTask = (task2 != null);

            File originFile = new File(params.getFilePath());
            // read cache
            String cacheKey = null;
            // With caching off the key stays null, and that null is what is passed to readCache
            // and used as the taskMap key below.
            boolean needCache = params.isNeedCache();
            if (needCache) {
                cacheKey = buildCacheKey(originFile, params);
            }
            // read media cache
            if (params.getAuthType() != UploadParams.AuthType.TEMP_AUTH) {
                String registerInfo = LocalCache.getInstance().readCache(cacheKey);
                if (!TextUtils.isEmpty(registerInfo)) {
                    UploadResult2 ret = new UploadResult2();
                    try {
                        // The cached entry is JSON whose mediaId, authMediaId and md5 fields are
                        // mapped into the result's url, name and message; a missing field becomes
                        // an empty string through optString.
                        final JSONObject json = new JSONObject(registerInfo);
                        ret.setUrl(json.optString("mediaId"));
                        ret.setName(json.optString("authMediaId"));
                        ret.setMessage(json.optString("md5"));
                        ret.setSuccess(true);
                        if (traceWrapper != null) {
                            traceWrapper.logInfo("[Upload] local match the file");
                        }

                        if (callback != null) {
                            long fileSize = originFile.length();
                            // When tryCopyMedia returns true it has taken over the reply, so only
                            // the file-flow report is made here before returning.
                            if (MediaCopyHelper.tryCopyMedia(params, fileSize,
                                    ret, callback, traceWrapper)) {
                                CommonUtils2.reportFileFlow(params.getFilePath(), params.getBizType(), true);
                                return;
                            }

                            // Otherwise the cached result is delivered directly, with a single
                            // progress event reporting the whole file length as done before
                            // onSuccess.
                            CommonUtils2.reportFileFlow(params.getFilePath(), params.getBizType(), false);

                            // media copy not handled
                            callback.onProgress(fileSize, fileSize, 100);
                            callback.onSuccess(ret);
                        }
                        // A cache hit ends the call even with no callback, so no task is started.
                        return;
                    } catch (Exception e) {
                        // An entry that does not parse is removed, so later calls go straight to
                        // uploading instead of failing on it again.
                        LocalCache.getInstance().removeCache(cacheKey);
                    }
                }
            }

            CommonUtils2.reportFileFlow(params.getFilePath(), params.getBizType(), true);

            UploadTask task = null;
            // Lookup, creation and insertion happen under one lock, so two requests for the same
            // key cannot both create a task.
            synchronized (taskMap) {
                // get task from cache
                if (!needNewTask && cacheKey != null) {
                    task = taskMap.get(cacheKey);
                }
                // create task
                if (task == null) {
                    // The task is stored and given its callback and UploadTask2 before start(), so
                    // it can report to them and be removed by key once it runs.
                    task = createTask(cacheKey, params, needNewTask);
                    taskMap.put(cacheKey, task);
                    task.setCallback(callback);
                    task.setTask2(task2);
                    if (traceWrapper != null) {
                        // Only the hash of the file name and the length are logged, not the path.
                        traceWrapper.logInfo("[Upload] createTask, " + cacheKey + " file:" + originFile.getName().hashCode() + " len:" + originFile.length());
                    }
                    task.start();
                } else {
                    // Joining a running task: the new callback is handed to it and no UploadTask2
                    // is set, since this branch is reached only when task2 is null.
                    task.setCallback(callback);
                }
            }
        } finally {
            // Closes only a session this method opened itself; a session passed in belongs to the
            // caller.
            if (isTrackable) {
                TraceUploader.closeTraceSession(traceWrapper);
            }
        }
    }

    /**
     * The key is the file's fingerprint under a salt made of the user's open id, the auth type
     * value and the media id version, so the same file sent by another user or with other auth or
     * version settings gets a different key. For example, open id "u1", auth type value 2 and
     * version 1 give the salt "u121". Null file or params give a null key.
     */
    public final String buildCacheKey(File file, UploadParams params) {

        if (params == null || file == null) {
            return null;
        }

        UploadParams.MediaIdVersion type = params.getMediaIdVersion();
        int version;
        // A CSPACE upload uses the CSPACE version whatever version is set, matching
        // buildUploaderExtra.
        if (params.isCSpace()) {
            version = UploadParams.MediaIdVersion.CSPACE.getValue();
        } else {
            // TYPE_V1 is default
            if (type == null) {
                type = UploadParams.MediaIdVersion.V1;
            }
            version = type.value;
        }

        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append(AuthService.getInstance().getOpenId());
        builder.append(params.getAuthType().getValue());
        builder.append(version);

        return LocalCache.getInstance().getFileFingerprint(file, builder.toString());
    }

    /**
     * Builds the settings passed to a new task from UploadParams; null params give null.
     */
    public final UploaderExtra buildUploaderExtra(UploadParams params) {

        if (params == null) {
            return null;
        }

        UploaderExtra extra = new UploaderExtra();
        extra.setFilePath(params.getFilePath());
        extra.setConversationId(params.getConversationId());
        // The MIME type is looked up from the path's extension and may be null when the extension
        // is missing or unknown.
        extra.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(params.getFilePath())));
        extra.setLarge(params.isLarge());
        // The ng flag is set for large uploads and for CSPACE uploads.
        extra.setNg(params.isLarge() || params.isCSpace());

        // CSPACE takes precedence over the given media id version
        if (params.isCSpace()) {
            extra.setMediaIdVer(UploadParams.MediaIdVersion.CSPACE.getValue());
        } else {
            // With no version set and not CSPACE, mediaIdVer is left unset here, whereas
            // buildCacheKey counts that case as V1.
            if (params.getMediaIdVersion() != null) {
                extra.setMediaIdVer(params.getMediaIdVersion().value);
            }
        }

        UploadParams.AuthType authType = params.getAuthType();
        // A null auth type is sent as NO_AUTH.
        if (authType == null) {
            authType = UploadParams.AuthType.NO_AUTH;
        }
        extra.setAuthType(authType.getValue());
        extra.setExpiredTime(params.getExpiredTime());
        extra.setBizType(params.getBizType());

        // MD5 checking needs the original path; when it is empty DebugUtils.throwInDebug is
        // called, and the value is passed on regardless.
        if (params.isCheckMd5()) {
            if (TextUtils.isEmpty(params.getOriginalFilePath())) {
                DebugUtils.throwInDebug("Original file path is necessary for check md5.");
            }
            extra.setOriginalFilePath(params.getOriginalFilePath());
        }

        return extra;
    }

    /**
     * A task resumes from a stored breakpoint when one exists for the key, decodes to non-null
     * settings, and forceNew is false; otherwise its settings are built fresh from params.
     */
    public final UploadTask createTask(String cacheKey, UploadParams params, boolean forceNew) {

        UploaderExtra extra = null;
        boolean shouldCreate = true;
        // breakpoint
        String breakCache = LocalCache.getInstance().readBreakpoint(cacheKey);
        // forceNew skips the breakpoint even when one is stored, so a caller with its own
        // UploadTask2 always starts from scratch.
        if (!forceNew && !TextUtils.isEmpty(breakCache)) {
            extra = ExtraCodec.decode(breakCache);
            if (extra != null) {
                // reuse breakpoint extra
                shouldCreate = false;
            }
        }

        if (shouldCreate) {
            extra = buildUploaderExtra(params);
        }

        return new UploadTask(cacheKey, extra, taskListener);
    }

    /**
     * Same breakpoint rule as createTask but only for the primary's settings; the companion's
     * settings are always rebuilt from params2.
     */
    public final UploadTask createPairTask(String cacheKey, UploadParams params, UploadParams params2, boolean forceNew) {

        UploaderExtra extra = null;
        boolean shouldCreate = true;
        // breakpoint
        String breakCache = LocalCache.getInstance().readBreakpoint(cacheKey);
        if (!forceNew && !TextUtils.isEmpty(breakCache)) {
            extra = ExtraCodec.decode(breakCache);
            if (extra != null) {
                // reuse breakpoint extra
                shouldCreate = false;
            }
        }

        if (shouldCreate) {
            extra = buildUploaderExtra(params);
        }

        UploaderExtra extra2 = buildUploaderExtra(params2);

        return new PairUploadTask(cacheKey, extra, extra2, taskListener);
    }

    /**
     * Streams a local file as a one-off task: it needs a plain readable file path (getUri() is not
     * consulted), and the task is neither looked up in the cache nor kept in taskMap, so repeat
     * requests never join it.
     */
    @Override
    public void doUploadStreamingFile(UploadParams params, UploadCallback2<UploadResult2> callback,
            UploadTask2 task2) {
        checkBizType(params);
        TraceWrapper traceWrapper = null;
        try {
            traceWrapper = TraceUploader.startTraceSession("WkUploadService", "base");
            // lack observer
            if (callback == null) {
                // Unlike the other entry points, a missing callback returns without logging.
                return;
            }

            // path empty
            if (params == null || TextUtils.isEmpty(params.getFilePath())) {
                traceWrapper.logError("[Upload] params or path is null");
                callback.onException(ErrorMsg.UPLOAD_PARAMETER_EMPTY.code(),
                        ErrorMsg.UPLOAD_PARAMETER_EMPTY.reason());
                return;
            }

            // file don't exist
            File file = new File(params.getFilePath());
            // Both a missing file and an unreadable one are reported as FILE_NOT_FOUND here.
            if (!file.exists() || !file.canRead()) {
                traceWrapper.logError("[Upload] file is invalid");
                callback.onException(ErrorMsg.FILE_NOT_FOUND.code(),
                        ErrorMsg.FILE_NOT_FOUND.reason());
                return;
            }

            // task new, no need cache
            UploaderExtra extra = buildUploaderExtra(params);
            // The task gets its callback and UploadTask2 before startUpload so progress and
            // results can reach them.
            StreamUploadTask task = new StreamUploadTask(extra);
            task.setCallback(callback);
            task.setTask2(task2);
            traceWrapper.logInfo("[Upload] createTask, file:" + file.getName().hashCode() + " len:" + file.length());
            task.startUpload();
        } finally {
            TraceUploader.closeTraceSession(traceWrapper);
        }
    }

    /**
     * Returns true only for an existing, readable file. Failures are logged whenever a trace is
     * given but reach the callback only when callbackImmediately is true; a null file returns
     * false with neither.
     */
    public final boolean checkFileReadable(File file, TraceWrapper traceWrapper, UploadCallback2<UploadResult2> callback, boolean callbackImmediately) {

        if (file == null) {
            return false;
        }

        // file not exist
        if (!file.exists()) {
            boolean shouldCallback = (traceWrapper != null || callback != null);
            if (shouldCallback) {
                if (traceWrapper != null) {
                    // The path is written to the trace only after encryptAndBase64, never in plain
                    // form.
                    String encryptPath = EncyptSmallSecretUtil.encryptAndBase64(file.getPath());
                    traceWrapper.logError(String.format("[Upload] file not exist: %s", encryptPath));
                }
                if (callback != null && callbackImmediately) {
                    callback.onException(ErrorMsg.FILE_NOT_FOUND.code(),
                            ErrorMsg.FILE_NOT_FOUND.reason());
                }
            }

            return false;
        }

        // file cannot read
        if (!file.canRead()) {
            boolean valid;
            // valid is true when the path is empty or contains no character with code zero; it
            // only feeds the log line.
            if (TextUtils.isEmpty(file.getPath()) || file.getPath().indexOf(0) < 0) {
                valid = true;
            } else {
                valid = false;
            }

            if (traceWrapper != null) {
                String encryptPath = EncyptSmallSecretUtil.encryptAndBase64(file.getPath());
                traceWrapper.logError(String.format("[Upload] file cannot read:valid=%b,path=%s", valid, encryptPath));
            }
            if (callback != null && callbackImmediately) {
                callback.onException(ErrorMsg.FILE_READ_ERROR.code(),
                        ErrorMsg.FILE_READ_ERROR.reason());
            }

            return false;
        }

        return true;
    }

    /**
     * A URI is readable only when a query returns at least one row and an input stream opens. The
     * error follows from the two probes: no row gives FILE_NOT_FOUND even if the stream opened, a
     * row without a stream gives FILE_READ_ERROR, and a null URI or missing context leaves
     * UNKNOWN_ERROR.
     */
    public final boolean checkUriReadable(Uri uri, TraceWrapper traceWrapper, UploadCallback2<UploadResult2> callback, boolean callbackImmediately) {

        ErrorMsg.EStatus errorMsg = ErrorMsg.UNKNOWN_ERROR;
        boolean readable = false;

        if (uri != null) {
            Context appContext = AuthService.getInstance().getContext();
            if (appContext != null) {
                boolean hasData = false;
                Cursor cursor = null;
                try {
                    // Any exception from the query counts as no data; the cursor is closed in
                    // every case.
                    cursor = appContext.getContentResolver().query(uri, null, null, null, null);
                    hasData = (cursor != null && cursor.moveToFirst());
                } catch (Exception e) {
                    if (traceWrapper != null) {
                        traceWrapper.logError("Query uri exception");
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                boolean exist = false;
                InputStream is = null;
                try {
                    is = appContext.getContentResolver().openInputStream(uri);
                    exist = true;
                } catch (Throwable ex) {
                    exist = false;
                    if (traceWrapper != null) {
                        traceWrapper.logError("Check file exist exception");
                    }
                } finally {
                    if (is != null) {
                        try {
                            // The stream is opened only to prove access and is closed at once;
                            // close failures are ignored.
                            is.close();
                            is = null;
                        } catch (Throwable e) {
                            // No Op
                        }
                    }
                }

                if (hasData && exist) {
                    readable = true;
                }

                if (!readable) {
                    if (!hasData) {
                        errorMsg = ErrorMsg.FILE_NOT_FOUND;
                    } else {
                        errorMsg = ErrorMsg.FILE_READ_ERROR;
                    }
                }
            }
        }

        // report exception
        if (!readable) {
            // As with files, the callback hears of the failure only when callbackImmediately is
            // true.
            if (callback != null && callbackImmediately) {
                callback.onException(errorMsg.code(), errorMsg.reason());
            }
        }

        return readable;
    }

    /**
     * Classifies with read failures reported to the callback immediately.
     */
    public final UploadSourceType resolveUploadType(UploadParams params,
                                               TraceWrapper traceWrapper, UploadCallback2<UploadResult2> callback) {
        return resolveUploadTypeChecked(params, traceWrapper, callback, true);
    }

    /**
     * The path is tried first and the URI only if the path did not prove readable, so a source
     * with both a readable path and a URI is classified by its path. For example, a non-local path
     * that opens as a URI gives TYPE_FILE_URI and getUri() is never checked.
     */
    public final UploadSourceType resolveUploadTypeChecked(UploadParams params,
                                               TraceWrapper traceWrapper, UploadCallback2<UploadResult2> callback, boolean callbackImmediately) {

        UploadSourceType type = UploadSourceType.TYPE_INVALID;

        if (hasUploadSource(params)) {
            boolean readable = false;

            String path = params.getFilePath();
            boolean reportPathFailure = callbackImmediately && params.getUri() == null;
            // file source
            if (!TextUtils.isEmpty(path)) {
                // file path
                if (FileUtils.isLocalFile(path)) {
                    // A failure while building or checking the File leaves readable false, so a
                    // URI from getUri() still gets a chance below.
                    try {
                        File file = new File(path);
                        readable = checkFileReadable(file, traceWrapper, callback, reportPathFailure);
                        if (readable) {
                            type = UploadSourceType.TYPE_FILE;
                        }
                    } catch (Exception e) {
                        // treated as unreadable
                    }
                } else {
                    // path given as uri
                    readable = checkUriReadable(Uri.parse(path), traceWrapper, callback, reportPathFailure);
                    if (readable) {
                        type = UploadSourceType.TYPE_FILE_URI;
                    }
                }
            }

            // uri source
            if (!readable && params.getUri() != null) {
                readable = checkUriReadable(params.getUri(), traceWrapper, callback, callbackImmediately);
                if (readable) {
                    type = UploadSourceType.TYPE_URI;
                }
            }
        } else {
            // With no source at all, the failure is reported whatever callbackImmediately says.
            if (traceWrapper != null) {
                traceWrapper.logError("[Upload] params or path/uri is null");
            }
            if (callback != null) {
                callback.onException(ErrorMsg.UPLOAD_PARAMETER_EMPTY.code(),
                        ErrorMsg.UPLOAD_PARAMETER_EMPTY.reason());
            }
        }

        return type;
    }

    /**
     * Copies the content of params.getUri() into a temporary file, points params at that file and
     * uploads it through uploadSingleFile. The path in the caller's params is overwritten, so the
     * cache key comes from the copy's fingerprint.
     */
    public final void uploadViaTempFile(UploadParams params, TraceWrapper traceWrapper, final UploadCallback2<UploadResult2> callback, UploadTask2 task2) {
        if (params == null) {
            return;
        }

        // copy content uri data to local file
        final File tempFile = CommonUtils2.copyUriToFile(AuthService.getInstance().getContext(),
                params.getUri());
        // Wraps the caller's callback so the temporary copy is deleted once the upload ends;
        // progress and errors are forwarded unchanged.
        UploadCallback2<UploadResult2> tmpCallback = new UploadCallback2<UploadResult2>() {

            @Override
            public void onSuccess(UploadResult2 ret) {
                deleteIfExists(tempFile);

                if (callback != null) {
                    callback.onSuccess(ret);
                }
            }

            @Override
            public void onProgress(long completedLen, long totalLen, int progress) {
                if (callback != null) {
                    callback.onProgress(completedLen, totalLen, progress);
                }
            }

            @Override
            public void onException(int code, String message) {
                deleteIfExists(tempFile);
                if (callback != null) {
                    callback.onException(code, message);
                }
            }
        };

        if (tempFile != null) {
            params.setFilePath(tempFile.getAbsolutePath());
            uploadSingleFile(params, traceWrapper, tmpCallback, task2);
        } else {
            // A failed copy is reported as CLIENT_INTERRUPT through the wrapper, which forwards it
            // to the caller.
            tmpCallback.onException(ErrorMsg.CLIENT_INTERRUPT.code(),
                    ErrorMsg.CLIENT_INTERRUPT.reason());
        }
    }

    /**
     * Pair version of uploadSingleFile: the cache key, cached result and breakpoint all come from
     * the primary file alone, while progress on a cache hit covers both files. For example, files
     * of 300 and 200 bytes give one progress event of 500 of 500 at 100 before onSuccess.
     */
    public final void uploadPairWithCache(UploadParams params, UploadParams params2, TraceWrapper traceWrapper, UploadCallback2<UploadResult2> callback, UploadTask2 task2) {
        if (params == null || params2 == null) {
            return;
        }

        boolean isTrackable = false;
        // session has closed
        if (traceWrapper == null) {
            // As in uploadSingleFile, a null traceWrapper means this method owns the session and
            // closes it in the finally block.
            isTrackable = true;
            traceWrapper = TraceUploader.startTraceSession("WkUploadService", "base");
        }

        try {
            boolean needNewTask = (task2 != null);

            File originFile = new File(params.getFilePath());
            File originFile2 = new File(params2.getFilePath());
            // read cache
            String cacheKey = null;
            boolean needCache = params.isNeedCache();
            if (needCache) {
                cacheKey = buildCacheKey(originFile, params);
            }
            // read media cache
            if (params.getAuthType() != UploadParams.AuthType.TEMP_AUTH) {
                String registerInfo = LocalCache.getInstance().readCache(cacheKey);
                if (!TextUtils.isEmpty(registerInfo)) {
                    UploadResult2 ret = new UploadResult2();
                    try {
                        final JSONObject json = new JSONObject(registerInfo);
                        ret.setUrl(json.optString("mediaId"));
                        ret.setName(json.optString("authMediaId"));
                        ret.setMessage(json.optString("md5"));
                        ret.setSuccess(true);
                        if (traceWrapper != null) {
                            traceWrapper.logInfo("[Upload] local match the file");
                        }

                        if (callback != null) {
                            long allSize = originFile.length() + originFile2.length();
                            if (MediaCopyHelper.tryCopyMedia(params, allSize,
                                    ret, callback, traceWrapper)) {
                                CommonUtils2.reportFileFlow(params.getFilePath(), params.getBizType(), true);
                                return;
                            }

                            CommonUtils2.reportFileFlow(params.getFilePath(), params.getBizType(), false);

                            // media copy not handled
                            callback.onProgress(allSize, allSize, 100);
                            callback.onSuccess(ret);
                        }
                        return;
                    } catch (Exception e) {
                        LocalCache.getInstance().removeCache(cacheKey);
                    }
                }
            }

            CommonUtils2.reportFileFlow(params.getFilePath(), params.getBizType(), true);

            UploadTask task = null;
            synchronized (taskMap) {
                // get task from cache; only a pair task under a real key is joined
                if (!needNewTask && cacheKey != null && taskMap.get(cacheKey) instanceof PairUploadTask) {
                    task = taskMap.get(cacheKey);
                }
                // create task
                if (task == null) {
                    // The forceNew argument equals needNewTask, so only callers without their own
                    // UploadTask2 can resume the primary from a breakpoint.
                    task = createPairTask(cacheKey, params, params2, (task2 != null));
                    taskMap.put(cacheKey, task);
                    task.setCallback(callback);
                    task.setTask2(task2);
                    if (traceWrapper != null) {
                        traceWrapper.logInfo(DDStringBuilderProxy.getDDStringBuilder()
                                .append("[Upload] createTask, ").append(cacheKey)
                                .append(" file:").append(originFile.getName().hashCode())
                                .append(" len:").append(originFile.length())
                                .toString());
                    }
                    task.start();
                } else {
                    // Joins the running task under the same key by handing it the new callback.
                    task.setCallback(callback);
                }
            }
        } finally {
            if (isTrackable) {
                TraceUploader.closeTraceSession(traceWrapper);
            }
        }
    }

    /**
     * Removes a temporary copy, if one was made and is still there, once its upload has ended.
     */
    private static void deleteIfExists(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Makes URI sources uploadable as files and then runs uploadPairWithCache. Mode 0x100 copies
     * the primary's URI, 0x101 the companion's, 0x102 both; any other mode uploads nothing and
     * reports CLIENT_INTERRUPT. Copies replace the file paths in the caller's params and are
     * deleted once the upload ends.
     */
    public final void uploadPairByMode(UploadParams params, UploadParams params2, TraceWrapper traceWrapper,
            final UploadCallback2<UploadResult2> callback, UploadTask2 task2, int type) {
        // Returns early only when both params are null.
        if (params == null && params2 == null) {
            return;
        }

        boolean canUpload = true;
        final UploadParams fileParams1 = params;
        final UploadParams fileParams2 = params2;
        final File tempFile1;
        final File tempFile2;
        switch (type) {
            case 0x100:
                // copy content uri data to local file
                tempFile1 = CommonUtils2.copyUriToFile(AuthService.getInstance().getContext(),
                        params.getUri());
                if (tempFile1 != null) {
                    params.setFilePath(tempFile1.getAbsolutePath());
                } else {
                    canUpload = false;
                }
                tempFile2 = null;
                break;
            case 0x101:
                tempFile1 = null;

                // copy content uri data to local file
                tempFile2 = CommonUtils2.copyUriToFile(AuthService.getInstance().getContext(),
                        params2.getUri());
                if (tempFile2 != null) {
                    params2.setFilePath(tempFile2.getAbsolutePath());
                } else {
                    canUpload = false;
                }
                break;
            // Both copies are attempted even when the first fails, and either failure blocks the
            // upload.
            case 0x102:
                // copy content uri data to local file
                tempFile2 = CommonUtils2.copyUriToFile(AuthService.getInstance().getContext(),
                        params2.getUri());
                if (tempFile2 != null) {
                    params2.setFilePath(tempFile2.getAbsolutePath());
                } else {
                    canUpload = false;
                }

                // copy content uri data to local file
                tempFile1 = CommonUtils2.copyUriToFile(AuthService.getInstance().getContext(),
                        params.getUri());
                if (tempFile1 != null) {
                    params.setFilePath(tempFile1.getAbsolutePath());
                } else {
                    canUpload = false;
                }
                break;
            default:
                tempFile1 = null;
                tempFile2 = null;
                canUpload = false;
                break;
        }

        // Deletes whichever temporary copies exist after success or failure and forwards
        // everything to the caller's callback.
        UploadCallback2<UploadResult2> tmpCallback = new UploadCallback2<UploadResult2>() {

            @Override
            public void onSuccess(UploadResult2 ret) {
                deleteIfExists(tempFile1);
                deleteIfExists(tempFile2);

                if (callback != null) {
                    callback.onSuccess(ret);
                }
            }

            @Override
            public void onProgress(long completedLen, long totalLen, int progress) {
                if (callback != null) {
                    callback.onProgress(completedLen, totalLen, progress);
                }
            }

            @Override
            public void onException(int code, String message) {
                deleteIfExists(tempFile1);
                deleteIfExists(tempFile2);
                if (callback != null) {
                    callback.onException(code, message);
                }
            }
        };

        // fileParams1 and fileParams2 are the same objects as params and params2, so they carry
        // the temporary paths set above.
        if (canUpload) {
            uploadPairWithCache(fileParams1, fileParams2, traceWrapper, tmpCallback, task2);
        } else {
            // A failed copy or an unknown mode is reported as CLIENT_INTERRUPT through the
            // wrapper, which forwards it to the caller.
            tmpCallback.onException(ErrorMsg.CLIENT_INTERRUPT.code(),
                    ErrorMsg.CLIENT_INTERRUPT.reason());
        }
    }
}
