/*
 * Writes session-scoped trace logs through the Doraemon Trace artifact and packages stored traces
 * for a time range into gzip or zip files under the app's files/trace folder. Each upload path
 * builds such a file, sends it through UploadDelegator (or FileUploader2 when not logged in), and
 * deletes it once the upload ends. Callers get an HTTP URL converted from the media id, and most
 * paths then register an UploadModel with ClientLogIService over RPC on the WK executor. The only
 * shared state is traceSuffix, which every session path started here picks up.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.auth.FileUploader2;
import com.alibaba.wukong.auth.UploadCallback;
import com.alibaba.wukong.idl.log.client.ClientLogIService;
import com.alibaba.wukong.idl.log.models.UploadModel;
import com.alibaba.wukong.upload.UploadParams;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * <p>Trace 日志工具</p>
 * 开启/关闭 Trace session、写日志，以及将日志打包上传。
 * <p><strong>日志目录</strong>为当前用户账号Id
 */
public class TraceUploader {
    /**
     * Appended to each session path built by startTraceSession and startTraceForUser. The shown
     * methods only ever replace it, with "_" plus a non-empty value.
     */
    public static String traceSuffix = "";

    /**
     * Returns the gzip file even when the Trace artifact is missing, in which case it holds only a
     * gzip header. Returns null only when an IOException escapes the writes.
     */
    public static File buildGzipTrace(Context context, long startTime, long endTime, int logType, String dir, String prefix) {

        // Both builders share this folder. File names are the current millisecond time, so two
        // builds in the same millisecond would target the same file.
        File pollFolder = new File(context.getFilesDir(), "trace");
        if (!pollFolder.exists() || !pollFolder.isDirectory()) {
            pollFolder.mkdirs();
        }

        File gzipTrace = new File(
                pollFolder,
                Long.toString(System.currentTimeMillis()) + ".gz");

        FileOutputStream os = null;
        GZIPOutputStream gzipOutputStream = null;
        try {
            os = new FileOutputStream(gzipTrace);
            gzipOutputStream = new GZIPOutputStream(os);

            Trace trace = (Trace) Doraemon.getArtifact("TRACE");
            if (trace != null) {
                Date sDate = new Date(startTime);
                Date eDate = new Date(endTime);
                if (TextUtils.isEmpty(prefix)) {
                    // Three trace folders are concatenated into one gzip stream in a fixed order:
                    // the caller's dir, then "0", then "-1". An empty or null prefix selects every
                    // log in each folder; a non-empty one selects only logs under that prefix.
                    trace.fillAll2OutputStream(dir, gzipOutputStream, logType, sDate, eDate);
                    trace.fillAll2OutputStream("0", gzipOutputStream, logType, sDate, eDate);
                    trace.fillAll2OutputStream("-1", gzipOutputStream, logType, sDate, eDate);
                } else {
                    trace.fill2OutputStream(gzipOutputStream, dir + File.separator + prefix, logType, sDate, eDate);
                    trace.fill2OutputStream(gzipOutputStream, "0" + File.separator + prefix, logType, sDate, eDate);
                    trace.fill2OutputStream(gzipOutputStream, "-1" + File.separator + prefix, logType, sDate, eDate);
                }
            } else {
                Log.w("WKLog", "Trace getArtifact is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (gzipOutputStream != null) {
                try {
                    // Flushing and closing the gzip stream writes the gzip trailer. Without it the
                    // file is truncated and cannot be decompressed. os is closed afterward as
                    // well.
                    gzipOutputStream.flush();
                    gzipOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return gzipTrace;
    }

    /**
     * Each non-empty prefix becomes its own zip entry named prefix + ".log". That entry holds the
     * matching logs from dir and then from "0"; unlike the gzip variant, "-1" is not included. A
     * null or empty prefixes array produces an empty archive.
     */
    public static File buildZipTrace(Context context, long startTime, long endTime, int logType, String dir, String... prefixes) {
        File pollFolder = new File(context.getFilesDir(), "trace");
        if (!pollFolder.exists() || !pollFolder.isDirectory()) {
            pollFolder.mkdirs();
        }

        File zipTrace = new File(
                pollFolder,
                Long.toString(System.currentTimeMillis()) + ".zip");

        FileOutputStream os = null;
        ZipOutputStream zipOutputStream = null;
        try {
            os = new FileOutputStream(zipTrace);
            zipOutputStream = new ZipOutputStream(os);

            Trace trace = (Trace) Doraemon.getArtifact("TRACE");
            if (trace != null) {
                Date sDate = new Date(startTime);
                Date eDate = new Date(endTime);
                if (prefixes != null && prefixes.length > 0) {
                    for (String prefix : prefixes) {
                        if (!TextUtils.isEmpty(prefix)) {
                            zipOutputStream.putNextEntry(new ZipEntry(prefix + ".log"));
                            trace.fill2OutputStream(zipOutputStream, dir + File.separator + prefix, logType, sDate, eDate);
                            trace.fill2OutputStream(zipOutputStream, "0" + File.separator + prefix, logType, sDate, eDate);
                        }
                        zipOutputStream.closeEntry();
                    }
                }
            } else {
                Log.w("WKLog", "Trace getArtifact is null");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.flush();
                    zipOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return zipTrace;
    }

    /**
     * Empty or null input leaves the current suffix unchanged. For example, "abc" makes later
     * session paths end in "_abc".
     */
    public static void setTraceSuffix(String value) {
        if (!TextUtils.isEmpty(value)) {
            traceSuffix = "_" + value;
        }
    }

    /**
     * Array-typed alias of buildZipTrace, used by uploadZipTrace.
     */
    public static File buildZipTraceArray(Context context, long startTime, long endTime, int traceType, String dir, String[] prefixes) {
        return buildZipTrace(context, startTime, endTime, traceType, dir, prefixes);
    }

    /**
     * 开启Trace Session<p>
     * 使用完毕后应调用{@link #closeTraceSession(TraceWrapper)} closeTraceSession
     *
     * @param biz 业务类型
     */
    public static TraceWrapper startTraceSession(String biz, String uuid) {
        Trace trace = (Trace) Doraemon.getArtifact("TRACE");
        if (trace != null) {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            // The session path is openId/uuid plus the suffix. For example, openId 42, uuid "im"
            // and suffix "_abc" give "42/im_abc", so the logs land in the per-user folder that the
            // upload builders read.
            sb.append(AuthService.getInstance().getOpenId()).append(File.separator).append(uuid).append(traceSuffix);
            trace.startTrace(biz, sb.toString());
        } else {
            Log.w("WKLog", "Trace getArtifact is null");
        }
        // A wrapper is returned even when trace is null, so callers such as logTrace can always
        // call it and then close it.
        return new TraceWrapper(trace);
    }

    /**
     * 关闭并释放{@link #startTraceSession(String, String)}启动的Trace session
     */
    public static void closeTraceSession(TraceWrapper traceSession) {
        // Accepts null so that finally blocks can close a session whose start threw.
        if (traceSession != null) {
            traceSession.endTrace();
        }
    }

    /**
     * Each one-shot logger opens a session, writes one message and closes it in finally, so the
     * session is released even if logging throws.
     */
    public static void logTrace(String tag, String msg, String uuid) {
        TraceWrapper sessionTrace = null;
        try {
            sessionTrace = TraceUploader.startTraceSession(tag, uuid);
            sessionTrace.logInfoWithFlag(false, msg);
        } finally {
            TraceUploader.closeTraceSession(sessionTrace);
        }
    }

    public static void logTrace(String tag, String suffix, String msg, String uuid) {
        TraceWrapper sessionTrace = null;
        try {
            sessionTrace = TraceUploader.startTraceSession(tag, uuid);
            sessionTrace.logInfoPair(suffix, msg);
        } finally {
            TraceUploader.closeTraceSession(sessionTrace);
        }
    }

    public static void logEvent(String tag, String msg, String uuid) {
        TraceWrapper sessionTrace = null;
        try {
            sessionTrace = TraceUploader.startTraceSession(tag, uuid);
            sessionTrace.logError(msg);
        } finally {
            TraceUploader.closeTraceSession(sessionTrace);
        }
    }

    /**
     * In debug mode, messages go only to logcat. Otherwise they are written through logEvent to
     * the "im" trace folder with a null biz and the "[Audit] [tag] " prefix.
     */
    public static void logAudit(String tag, Object... msgs) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            Log.e("[Audit] [" + tag + "]", CommonUtils.getAppendString(msgs));
        } else {
            TraceUploader.logEvent(null, StringUtils.getAppendString("[Audit] [", tag, "] ", CommonUtils.getAppendString(msgs)), "im");
        }
    }

    /**
     * Same split as logAudit, but the messages go to the "sync_v2" trace folder.
     */
    public static void logSyncV2(String tag, Object... msgs) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            Log.e("[SyncV2] [" + tag + "]", CommonUtils.getAppendString(msgs));
        } else {
            TraceUploader.logEvent(null, StringUtils.getAppendString("[SyncV2] [", tag, "] ", CommonUtils.getAppendString(msgs)), "sync_v2");
        }
    }

    /**
     * Same split as logAudit, but the messages go to the "sync_sdk" trace folder.
     */
    public static void logSyncSdk(String tag, Object... msgs) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            Log.e("[SyncSDK] [" + tag + "]", CommonUtils.getAppendString(msgs));
        } else {
            TraceUploader.logEvent(null, StringUtils.getAppendString("[SyncSdk] [", tag, "] ", CommonUtils.getAppendString(msgs)), "sync_sdk");
        }
    }

    /**
     * 打包并上传日志，不回调上传结果
     */
    public static void uploadTrace(final long startTime, final long endTime, final int type, final String folderName, final String fileKey, final Map<String, String> callbackparams) {
        uploadTraceWithCallback(startTime, endTime, type, folderName, fileKey, callbackparams, null);
    }

    public static void uploadTraceWithCallback(long startTime, long endTime, final int type, final String folderName, final String fileKey, final Map<String, String> callbackparams, final UploadCallback2<String> callback) {
        // The gzip file is built on the caller's thread. The upload starts only if the build
        // succeeded and produced a non-empty file.
        final File trace = buildGzipTrace(AuthService.getInstance().getContext(), startTime, endTime, type, folderName, fileKey);
        if (trace != null && trace.length() > 0) {
            logEvent("TraceUtils", "upload trace " + trace.getName(), "base");
            UploadParams param = new UploadParams();
            param.setFilePath(trace.getPath());
            param.setBizType("log");
            UploadDelegator.getInstance().doUploadFile(param, new UploadCallback2() {

                @Override
                public void onSuccess(Object result) {
                    // Successful upload results are assumed to be UploadResult instances. The cast
                    // passes the result on to onUploadResult.
                    onUploadResult((UploadResult) result);
                }

                @Override
                public void onProgress(long transferedBytes, long totalBytes, int percent) {
                    if (callback != null) {
                        callback.onProgress(transferedBytes, totalBytes, percent);
                    }

                }

                @Override
                public void onException(int errorCode, String errorDesc) {
                    // The local archive is removed on failure too. The callback always receives -1
                    // and "upload fail", not the upload error code.
                    trace.delete();
                    if (callback != null) {
                        callback.onException(-1, "upload fail");
                    }
                }

                public void onUploadResult(UploadResult uploadResult) {
                    logEvent("TraceUtils", "upload trace finish " + trace.getName(), "base");
                    trace.delete();
                    final UploadModel model = new UploadModel();
                    // The model's mediaId comes from getUrl(), while the HTTP URL given to the
                    // callback is converted from getName().
                    model.mediaId = uploadResult.getUrl();
                    model.timestamp = System.currentTimeMillis();
                    model.callbackParams = callbackparams;
                    model.callbackType = 1;
                    model.zip = 1;

                    if (callback != null) {
                        // The callback gets a URL only when getUrl() is non-empty and conversion
                        // of the name succeeds; every other outcome is reported as -1 "upload
                        // fail".
                        if (!TextUtils.isEmpty(uploadResult.getUrl())) {
                            try {
                                String httpurl = MediaIdManager.transferToHttpUrl(uploadResult.getName());
                                callback.onSuccess(httpurl);
                            } catch (Exception e) {
                                callback.onException(-1, "upload fail");
                            }
                        } else {
                            callback.onException(-1, "upload fail");
                        }
                    }

                    // The log service is told about the upload on the WK executor at low priority,
                    // whether or not a callback was given. No result is passed back to the caller.
                    new AsyncRpcTask(null, false, WKManager.getWKExecutor(), Priority.LOW) {
                        @Override
                        public void onExecuteRpc(Object d, Callback callback) {
                            doUpload((Void) d, callback);
                        }

                        public void doUpload(Void param, Callback<Void> callback) {
                            RpcRequest request = new RpcRequest(callback) {
                                @Override
                                public Object convertDo(Object result) {
                                    // The RPC returns no payload, so the conversion passes the
                                    // value through unchanged.
                                    return convertResult((Void) result);
                                }

                                public Void convertResult(Void result) {
                                    return result;
                                }
                            };
                            ServiceFactory.get(ClientLogIService.class).upload(model, request);
                        }
                    }.start();
                }
            });
        } else if (callback != null) {
            callback.onException(-1, "upload fail");
        }
    }

    /**
     * Returns at once if callback is null. Invalid bizTypes or a non-positive openId are reported
     * through the callback with -1 before any work starts.
     */
    public static void uploadZipTrace(long startTime, long endTime, final boolean isAutoUploadLog, final UploadCallback2<String> callback, final String... bizTypes) {
        if (callback == null) {
            return;
        }

        if (bizTypes == null || bizTypes.length == 0) {
            callback.onException(-1, "wrong bizTypes");
            return;
        }

        final long openid = AuthService.getInstance().getOpenId();
        if (openid <= 0) {
            callback.onException(-1, "wrong OpenId");
            return;
        }

        final com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        final long fStartTime = startTime;
        final long fEndTime = endTime;

        final String threadGroupName = "uploadZipTraceFile";
        // The group is configured before start: with concurrency 1, repeated calls build and
        // upload their archives one at a time, at immediate priority, off the caller's thread.
        thread.addThread2Group(threadGroupName);
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.IMMEDIATE);
        thread.start(threadGroupName, new Runnable() {
            @Override
            public void run() {
                // Log type 0 is used, and the folder is the current openId as a string. Each
                // bizType becomes one zip entry, as in buildZipTrace.
                final File file = buildZipTraceArray(Doraemon.getContext(), fStartTime, fEndTime, 0, String.valueOf(AuthService.getInstance().getOpenId()), bizTypes);
                if (file != null && file.exists() && file.length() > 0) {
                    final long startTime = fStartTime;
                    final long endTime = fEndTime;

                    UploadParams param = new UploadParams();
                    param.setFilePath(file.getPath());
                    param.setBizType("log");
                    // CDN-only auth and version 2 media ids are requested, unlike
                    // uploadTraceWithCallback, which leaves both at their defaults.
                    param.setAuthType(UploadParams.AuthType.CDN_ONLY);
                    param.setMediaIdVersion(UploadParams.MediaIdVersion.V2);

                    UploadDelegator.getInstance().doUploadFile(param, new UploadCallback2() {

                        @Override
                        public void onSuccess(Object result) {
                            onUploadResult((UploadResult) result);
                        }

                        @Override
                        public void onProgress(long transferedBytes, long totalBytes, int percent) {
                            callback.onProgress(transferedBytes, totalBytes, percent);
                        }

                        @Override
                        public void onException(int errorCode, String errorDesc) {
                            // The failure is logged to the "base" trace folder and the archive
                            // deleted before the original error code and description are passed
                            // on.
                            logEvent("TraceUtils", "uploadZipTraceFile trace error " + file.getName() + " ,errorCode:" + errorCode + " ,errorDesc:" + errorDesc, "base");
                            file.delete();
                            callback.onException(errorCode, errorDesc);
                        }

                        public void onUploadResult(UploadResult uploadResult) {
                            logEvent("TraceUtils", "upload trace finish " + file.getName(), "base");
                            //移除log文件
                            file.delete();

                            if (uploadResult != null && !TextUtils.isEmpty(uploadResult.getName())) {
                                try {
                                    String httpurl = MediaIdManager.transferToHttpUrl(uploadResult.getName());
                                    callback.onSuccess(httpurl);
                                    // Registration with the log service happens only after the
                                    // callback has its URL, and only when auto-upload was
                                    // requested. It uses the same time range that was packaged.
                                    if (isAutoUploadLog) {
                                        submitMediaLogDirect(uploadResult, startTime, endTime);
                                    }
                                } catch (Exception e) {
                                    callback.onException(-1, "upload fail");
                                }
                            } else {
                                callback.onException(-1, "upload fail");
                            }

                        }
                    });
                } else {
                    callback.onException(-1, "upload fail");
                }
            }
        });
    }

    public static void submitMediaLogDirect(UploadResult uploadResult, long startTime, long endTime) {
        submitMediaLog(uploadResult, startTime, endTime);
    }

    /**
     * Builds the callback parameters: push time, a random uuid, targetUid as "openId@domain" and
     * the time range. It then registers the uploaded file by name through a fire-and-forget RPC on
     * the WK executor.
     */
    public static void submitMediaLog(UploadResult uploadResult, long startTime, long endTime) {
        Map<String, String> callbackParams = new HashMap<String, String>();
        callbackParams.put("pushTime", String.valueOf(System.currentTimeMillis()));
        callbackParams.put("uuid", UUID.randomUUID().toString());
        callbackParams.put("targetUid", "" + AuthService.getInstance().getOpenId() + "@" + AuthService.getInstance().getDomain());
        callbackParams.put("startTime", String.valueOf(startTime));
        callbackParams.put("endTime", String.valueOf(endTime));
        final UploadModel model = new UploadModel();
        model.mediaId = uploadResult.getName();
        model.timestamp = System.currentTimeMillis();
        model.callbackParams = callbackParams;
        // callbackType 1 and zip 1 match the values uploadTraceWithCallback uses.
        model.callbackType = 1;
        model.zip = 1;
        new AsyncRpcTask(null, false, WKManager.getWKExecutor(), Priority.LOW) {
            @Override
            public void onExecuteRpc(Object d, Callback callback) {
                doUpload((Void) d, callback);
            }

            public void doUpload(Void d, Callback<Void> callback) {
                RpcRequest request = new RpcRequest(callback) {
                    @Override
                    public Object convertDo(Object result) {
                        return convertResult((Void) result);
                    }

                    public Void convertResult(Void result) {
                        return result;
                    }
                };
                ServiceFactory.get(ClientLogIService.class).upload(model, request);
            }
        }.start();
    }

    /**
     * A Calendar at date with the hour set to hourOfDay and the minutes, seconds and milliseconds
     * cleared. Because Calendar is lenient, hour 24 rolls over to midnight of the next day.
     */
    private static Calendar dayBoundary(Date date, int hourOfDay) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * 上传指定日期当天的日志，未登录时走免登录上传
     */
    public static void uploadDayTraceWithCallback(Date date, int logType, String folderName, String fileKey, UploadCallback2<String> callback) {
        // For example, 10:15:30 on day D gives a range from D 00:00:00 to D+1 00:00:00.
        Calendar startCal = dayBoundary(date, 0);
        Calendar endCal = dayBoundary(date, 24);
        //兼容游客模式
        Map<String, String> params = new HashMap<String, String>();
        params.put("pushTime", "" + System.currentTimeMillis());
        params.put("uuid", UUID.randomUUID().toString());
        params.put("targetUid", "" + AuthService.getInstance().getOpenId() + "@" + AuthService.getInstance().getDomain());
        params.put("startTime", "" + startCal.getTimeInMillis());
        params.put("endTime", "" + endCal.getTimeInMillis());
        params.put("bizType", fileKey);

        // A logged-in user goes through UploadDelegator and RPC registration. Otherwise the gzip
        // file is sent by FileUploader2, which needs no login.
        if (AuthService.getInstance().isLogin()) {
            uploadTraceWithCallback(startCal.getTimeInMillis(), endCal.getTimeInMillis(), logType, folderName, fileKey, params, callback);
        } else {
            uploadTraceFile(startCal.getTimeInMillis(), endCal.getTimeInMillis(), logType, folderName, fileKey, params, callback);
        }
    }

    public static void uploadTraceFile(long startTime, long endTime, int logType, String folderName, String fileKey, Map<String, String> params, final UploadCallback2<String> callback) {
        final File trace = buildGzipTrace(AuthService.getInstance().getContext(), startTime, endTime, logType, folderName, fileKey);
        FileUploader2.uploadFile(trace, new UploadCallback() {
            @Override
            public void onFail(String reason) {
                // Any failure reason is reported as -1 with a fixed message.
                if (trace != null) {
                    trace.delete();
                }
                callback.onException(-1, "upload no login failed");
            }

            @Override
            public void onSuccess(String json) {
                if (trace != null) {
                    trace.delete();
                }

                try {
                    // The returned string is treated as a media id and converted to an HTTP URL.
                    // If the encoding fails, the stack trace is printed and the failure is
                    // reported as -1 with a fixed message.
                    final String url = MediaIdManager.transferToHttpUrl(json);
                    callback.onSuccess(url);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                    callback.onException(-1, "upload no login failed");
                }
            }
        });

    }

    /**
     * 上传指定日期当天的日志
     */
    public static void uploadDayTrace(Date date, int logType, String folderName, String fileKey) {
        // The day range is worked out the same way as in uploadDayTraceWithCallback, but the
        // upload always takes the logged-in path and has no callback.
        Calendar startCal = dayBoundary(date, 0);
        Calendar endCal = dayBoundary(date, 24);
        uploadTraceForBiz(startCal.getTimeInMillis(), endCal.getTimeInMillis(), logType, folderName, fileKey);

    }

    /**
     * Builds the same callback parameters as uploadDayTraceWithCallback, with fileKey as bizType,
     * then uploads with no result reported back.
     */
    public static void uploadTraceForBiz(long startTime, long endTime, int logType, String folderName, String fileKey) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pushTime", "" + System.currentTimeMillis());
        params.put("uuid", UUID.randomUUID().toString());
        params.put("targetUid", "" + AuthService.getInstance().getOpenId() + "@" + AuthService.getInstance().getDomain());
        params.put("startTime", "" + startTime);
        params.put("endTime", "" + endTime);
        params.put("bizType", fileKey);
        uploadTrace(startTime, endTime, logType, folderName, fileKey, params);
    }


    /**
     * Same as startTraceSession, but with an explicit openId and with beginLog as the second path
     * part. For example, 7 and "login" with no suffix give "7/login".
     */
    public static TraceWrapper startTraceForUser(String biz, String beginLog, long openId) {
        Trace trace = (Trace) Doraemon.getArtifact("TRACE");
        if (trace != null) {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append(openId).append(File.separator).append(beginLog).append(TraceUploader.traceSuffix);
            trace.startTrace(biz, sb.toString());
        } else {
            Log.w("WKLog", "Trace getArtifact is null");
        }
        return new TraceWrapper(trace);
    }

}
