/*
 * Keeps one process-wide manager that applies an already stored lightweight patch at startup, then
 * takes patch info from a supplied fetcher or a scanned test text and decides whether to roll
 * back, skip or download. initAndApply must run first, because it builds the config with an apply
 * listener, creates the singleton and calls apply, and getInstance throws until then. Both the
 * fetcher path and the QR test path end in handlePatchInfo, which checks rollback,
 * already-patched, verify, a valid local copy and the shared downloading flag, in that order,
 * before downloadPatch runs. The download callback saves the stream to a temp file that is renamed
 * into the patch directory, compares the APK_VALID.txt text from assets with the one inside the
 * patch zip, then compares the MD5, and only on a match records currentSource and calls
 * handlePatches. Statistics use downloadStartTime and patchVersion from the last download, and the
 * apply listener reads the same fields.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.instant.AppContext;
import com.alibaba.android.dingtalk.instant.ErrorCode;
import com.alibaba.android.dingtalk.instant.PatchConfig;
import com.alibaba.android.dingtalk.instant.data.InstantUpdateInfo;
import com.alibaba.android.dingtalk.instant.listener.OnApplyPatchListener;
import com.alibaba.android.dingtalk.instant.processor.BaseHotPatchProcessor;
import com.alibaba.android.dingtalk.instant.processor.InstantRunProcessor;
import com.alibaba.android.dingtalkbase.hotpatch.HotPatchSource;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.IOUtils;
import com.android.alibaba.ip.common.IPatchVerifier;
import com.android.alibaba.ip.runtime.Paths;
import com.android.alibaba.ip.server.FileManager;
import com.android.alibaba.ip.server.InstantPatcher;
import com.android.alibaba.ip.utils.FileUtils;
import com.android.alibaba.ip.utils.PreferencesProviderUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类管理轻量 Patch的相关业务，并封装了 Patch 工作流的其他部分。
 */
public class InstantPatchManager {

    /**
     * handleTestText requires the scanned text to contain one of these two prefixes and the deploy
     * url to start with one of them.
     */
    private static final String INSTANT_PATCH_QUERY_URL = "http://patch-query.example/rpc/apatch/get_instant_patch_by.json";
    private static final String PATCH_BASE_URL = "https://patch-admin.example/dev/api/v1/patch/";
    /**
     * JSON keys read by handleTestText: the outer object holds a dynamicdeploy object with
     * targetversion and url fields.
     */
    private static final String DYNAMIC_DEPLOY_KEY = "dynamicdeploy";
    private static final String TARGET_VERSION_KEY = "targetversion";
    /**
     * Entry name looked up both in the app assets and inside the downloaded patch zip, so the two
     * texts can be compared after download.
     */
    private static final String APK_VALID_FILE_NAME = "APK_VALID.txt";
    private static final String PRE_LAST_FETCH_TIME_KEY = "pre_last_fetch_patch_time";

    /**
     * Assigned only by createInstance, so it stays null until initAndApply succeeds; getInstance
     * throws and the listener checks for null because of this.
     */
    private static InstantPatchManager instance;
    /**
     * Built once in the constructor; apply, clear, rollback, hasPatched, verify and handlePatches
     * calls all go through it.
     */
    private BaseHotPatchProcessor processor;

    /**
     * Set when a download starts; download and install success statistics subtract it from the
     * current time, so the reported install time also includes the download.
     */
    private long downloadStartTime;
    /**
     * Version of the patch most recently passed to downloadPatch; every later download report and
     * the listener's install reports use it.
     */
    private long patchVersion;
    // 是否已经拉取过补丁信息
    private volatile boolean patchInfoFetched = false;
    // 记录上次应用补丁的来源
    private static volatile HotPatchSource currentSource = HotPatchSource.FROM_INIT_APPLY;

    /**
     * Static and shared: downloadPatch sets it before starting and clears it when the request
     * finishes or the url is empty, and handlePatchInfo returns early while it is true.
     */
    private static final AtomicBoolean downloading = new AtomicBoolean(false);

    /**
     * Private, so instances come only from createInstance.
     */
    private InstantPatchManager(PatchConfig patchConfig) {
        initProcessor(patchConfig);
    }

    /**
     * Fails loudly instead of returning null, so every caller depends on initAndApply having run.
     */
    public static InstantPatchManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("[InstantPatchManager] please call initAndApply method before.");
        }

        return instance;
    }

    /**
     * 初始化 Processor
     */
    private void initProcessor(PatchConfig patchConfig) {
        PatchLogger.init();
        // 创建 InstantRun Processor
        processor = new InstantRunProcessor(patchConfig);
    }

    /**
     * 初始化并应用已有补丁
     */
    public static void initAndApply(final Context context) {
        // A null context returns without creating the instance, so a later getInstance call still
        // throws.
        if (context == null) {
            return;
        }
        PatchStatistics.init();
        PatchConfig.Builder configBuilder = createConfigBuilder(context);
        createInstance(configBuilder.build());
        // Applies whatever patch is already stored; the listener reports currentSource as it
        // stands when each callback runs.
        InstantPatchManager.getInstance().applyPatch();
        // Resets the source to the init value after this apply; downloadPatch overwrites it before
        // handing a downloaded file to the processor.
        currentSource = HotPatchSource.FROM_INIT_APPLY;
    }

    private static PatchConfig.Builder createConfigBuilder(Context context) {
        PatchConfig.Builder builder = new PatchConfig.Builder(context);
        // The version name and code come from the running app and are passed to the config for use
        // by the processor.
        builder.setAppVersionName(DimenUtils.getVersionName(context))
                .setAppVersionCode(DimenUtils.getVersionCode(context))
                .setOnApplyPatchListener(new OnApplyPatchListener() {
                    @Override
                    public void onPatchApplyStart() {
                        PatchMonitor.getInstance().onApplyStart();
                    }

                    @Override
                    public void onPatchApplySuccess() {
                        PatchMonitor.getInstance().onApplySuccess(currentSource.value);
                        // The listener is static code that reads the singleton's download fields,
                        // so it checks that the instance exists before reporting statistics.
                        if (instance != null) {
                            PatchStatistics.commitSuccess("install", System.currentTimeMillis() - instance.downloadStartTime, instance.patchVersion);
                        }
                    }

                    @Override
                    public void onPatchApplyFailed(String errorCode, String errorMsg) {
                        // A patch that already exists is only logged; it is neither reported to
                        // the monitor nor counted as a statistics failure.
                        if (ErrorCode.PATCH_HAS_EXISTS.getCode().equals(errorCode)) {
                            PatchLogger.log("code: ", errorCode, " ,msg: ", errorMsg);
                            return;
                        }
                        PatchMonitor.getInstance().onApplyFailed(errorCode, errorMsg, currentSource.value);
                        if (instance != null) {
                            PatchStatistics.commitFailure("install", errorCode, errorMsg, instance.patchVersion);
                        }
                    }

                });
        return builder;
    }

    /**
     * 初始化 PatchManager 并配置相关参数
     *
     * @param patchConfig 初始化参数
     */
    private static void createInstance(PatchConfig patchConfig) {
        // Rejects a missing config or context with a RuntimeException before any global state is
        // touched.
        if (patchConfig == null || patchConfig.getContext() == null) {
            throw new RuntimeException("[InstantPatchManager]  init param invalid, context=null");
        }
        // 初始化 AppContext
        AppContext.init(patchConfig.getContext());

        // Replaces any earlier instance, so calling initAndApply twice drops the first instance
        // together with its processor and download fields.
        instance = new InstantPatchManager(patchConfig);
    }

    /**
     * clear 补丁
     */
    public void clearPatch() {
        // Delegates to the processor; fetchPatchInfo also calls it when the channel is not
        // supported.
        processor.clear();
    }

    /**
     * 应用已经存在的轻量 Patch
     */
    private void applyPatch() {
        // Applies a patch that is already stored on the device; nothing is downloaded here.
        processor.apply();
    }

    // 212200 渠道不支持轻量热修复功能
    private boolean isChannelSupported() {
        // Reads the channel id of the running app from the shared context holder.
        String channelId = AppInfoUtils.getChannel(AppContextHolder.getInstance().getContext());
        // Only the exact id shown is refused; any other value, including null, counts as supported
        // because TextUtils.equals returns false for it.
        boolean isSupport = !TextUtils.equals("212200", channelId);
        PatchLogger.log("[InstantPatchManager] channel=",
                channelId, ", isSupport=", String.valueOf(isSupport));
        return isSupport;
    }

    /**
     * 拉取补丁配置
     */
    public synchronized void fetchPatchInfo(PatchInfoFetcher fetcher) {
        PatchLogger.log("[InstantPatchManager] fetchPatchInfo");
        // A null fetcher is ignored without logging a monitor event.
        if (fetcher == null) {
            return;
        }
        // On an unsupported channel, patches already on the device are cleared before returning,
        // so an old patch does not stay active there.
        if (!isChannelSupported()) {
            clearPatch();
            return;
        }
        // After one successful fetch, later calls stop here unless refetch is enabled; a failed
        // fetch never sets the flag, so the next call tries again.
        if (patchInfoFetched && !PatchSwitches.isRefetchEnabled()) {
            PatchLogger.log(
                    "[InstantPatchManager] fetchPatchInfo mIsFetchedPatchInfo=",
                    String.valueOf(patchInfoFetched));
            return;
        }
        PatchMonitor.getInstance().onFetchStart();
        // The callback is handled by handlePatchInfo, which is synchronized on this same manager,
        // as this method is.
        fetcher.fetch(new PatchInfoCallback() {
            @Override
            public void onFetchSuccess(HotPatchSource source, String result) {
                PatchLogger.log("[InstantPatchManager] fetchConfig onSuccess result=",
                        result, " ,source: ", source.value);
                // With refetch enabled the flag is never set, so every call fetches again.
                if (!PatchSwitches.isRefetchEnabled()) {
                    patchInfoFetched = true;
                }
                handlePatchInfo(source, result);
            }

            @Override
            public void onFetchFailed(HotPatchSource source, int errorCode, String errorMsg) {
                PatchLogger.log("[InstantPatchManager] fetchConfig onFail code=" + errorCode,
                        ", msg=", errorMsg,
                        " ,source: ", source.value);
                // Only reports the failure; patchInfoFetched stays false so a later call can fetch
                // again.
                PatchMonitor.getInstance().onFetchFailed(errorCode, errorMsg, source.value);
            }
        });
    }

    // 是否本地已经有该版本的补丁
    private synchronized boolean hasLocalValidPatch(InstantUpdateInfo patchInfo, HotPatchSource source) {
        // Looks up the file FileManager keeps for this patch version.
        InstantPatcher.FileState state = FileManager.getTempDexFile(
                patchInfo.getPatchVersion(), false);
        boolean result = false;
        // When no file exists the result stays false and the caller goes on to download.
        if (state.file != null && state.file.exists()) {
            boolean md5Equal = patchInfo.getMd5().equals(FileUtils.getMD5(state.file));
            boolean auth = false;
            InstantPatcher patcher = InstantPatcher.create(AppContextHolder.getInstance().getContext());
            IPatchVerifier verifier = patcher.getPatchVerifier();
            //若是真实性校验模块存在并且apk不是debug版本
            if (verifier != null && !patcher.isApkInDebug()) {
                auth = verifier.authenticate(state.file);
            }

            // Both the MD5 match against the patch info and a passing verifier are needed for the
            // local copy to count as valid.
            if (md5Equal && auth) {
                result = true;
            }
        }
        return result;
    }

    public long getInstantPatchVersion() {
        // Reads an int stored under the instant_patch preference file and key, defaulting to 0,
        // and widens it to long.
        int versionCode = PreferencesProviderUtils.getInt(AppContextHolder.getInstance().getContext(),
                "instant_patch",
                "instant_patch_version", 0);
        return versionCode;
    }

    // 处理补丁配置信息
    private synchronized void handlePatchInfo(final HotPatchSource source, String patchInfo) {
        InstantUpdateInfo updateInfo;
        // A switch picks the parser format; a null result from either means there is no usable
        // patch info, and the method stops.
        if (PatchSwitches.isParseV2Enabled()) {
            updateInfo = InstantUpdateInfo.parseV2(patchInfo);
        } else {
            updateInfo = InstantUpdateInfo.parse(patchInfo);
        }
        if (updateInfo == null) {
            PatchLogger.log("[InstantPatchManager] server no patch info. patchInfo is null, source: " + source.value);
            return;
        }
        // Copies the restart-in-background switch into the info before any processor call can read
        // it.
        updateInfo.isSupportRestartProcessIfAppInBackground = PatchSwitches.isRestartInBackgroundEnabled();
        // Rollback is handled before every other check and always returns, so rollback info never
        // leads to a download, whether the rollback succeeds or fails.
        if (updateInfo.isRollback()) {
            PatchMonitor.getInstance().onRollbackStart();
            if (processor.rollback(updateInfo)) {
                PatchMonitor.getInstance().onRollbackSuccess(source.value);
            } else {
                PatchMonitor.getInstance().onRollbackFailed("2010", "patch rollback is failed", source.value);
            }
            return;
        }
        // 补丁是否有应用
        if (processor.hasPatched(updateInfo)) {
            PatchLogger.log("[InstantPatchManager] patch has patched, source: " + source.value);
            return;
        }
        // 是否通过了 verify
        if (!(processor.verify(updateInfo))) {
            PatchLogger.log("[InstantPatchManager] patch Info verify not pass. " + source.value);
            return;
        }

        if (hasLocalValidPatch(updateInfo, source)) {
            PatchLogger.log("[InstantPatchManager] local valid patch has existed. source: " + source.value);
            return;
        }
        // Only reads the flag; downloadPatch is the one that sets it.
        if (downloading.get()) {
            PatchLogger.log("[InstantPatchManager] patch has already downloading. " + source.value);
            return;
        }
        PatchMonitor.getInstance().onPatchInfoAccepted(source.value);
        // Push-sourced info is handed to PushPatchScheduler together with the raw text, and the
        // download runs when the scheduler calls back; every other source downloads right away.
        if (source == HotPatchSource.FROM_GAEA_PUSH) {
            // updateInfo is assigned in two branches, so it is not effectively final; this final
            // copy lets the anonymous Runnable capture it.
            final InstantUpdateInfo finalUpdateInfo = updateInfo;
            PushPatchScheduler.schedule(patchInfo, new Runnable() {
                @Override
                public void run() {
                    downloadPatch(source, finalUpdateInfo);
                }
            });
        } else {
            downloadPatch(source, updateInfo);
        }
    }

    /**
     * 下载 patch
     */
    private synchronized void downloadPatch(final HotPatchSource source, final InstantUpdateInfo info) {
        // The flag is set before the url check, so the else branch at the end must clear it again.
        downloading.set(true);
        if (info != null && !TextUtils.isEmpty(info.getPatchUrl())) {
            // These two fields drive the timing and version in every report made by the callback
            // below and by the apply listener.
            downloadStartTime = System.currentTimeMillis();
            patchVersion = info.getPatchVersion();
            // Records receipt of the update info with a duration of 0 before the download starts.
            PatchStatistics.commitSuccess("revupdate", 0L, info.getPatchVersion());
            PatchMonitor.getInstance().onDownloadStart();
            // 创建 Request 请求
            ((Request) Doraemon.getArtifact("REQUEST"))
                    .setRequestUrl(info.getPatchUrl())
                    .setCacheKey(info.getPatchUrl() + "-" + System.currentTimeMillis() + "-" + Math.random())
                    .setCacheable(false)
                    .setResponseReceiver(new ResponseReceiver() {
                        @Override
                        public void onRequestStarted(Request request) {
                            PatchLogger.log("[InstantPatchManager] downloadFile onRequestStarted=", info.getPatchUrl(), " ,source: ", source.value);
                        }

                        @Override
                        public void onProgressChange(Request request, long l, long l1) {

                        }

                        @SuppressWarnings("ResultOfMethodCallIgnored")
                        @Override
                        public void onRequestFinsh(Request request, Response response) {
                            // The flag is cleared on every finish, before any checks, so a new
                            // patch info can start a download even when this one later fails
                            // validation.
                            downloading.set(false);
                            if (response != null) {
                                PatchLogger.log(TextUtils2.concat("downloadFile onRequestFinish:",
                                        info.getPatchUrl(),
                                        ", success=",
                                        String.valueOf(response.isSuccess()),
                                        ", statusCode=",
                                        String.valueOf(response.getStatusCode()),
                                        ", source: ", source.value));
                                if (response.isSuccess()) {
                                    RequestInputStream stream = response.getResponseBody();
                                    // A successful response with no body is reported as its own
                                    // error code and returns before the try, since there is no
                                    // stream to close.
                                    if (stream == null) {
                                        PatchLogger.log(" onRequestFinish response body is null, source: " + source.value);
                                        PatchMonitor.getInstance().onDownloadFailed(ErrorCode.DOWNLOAD_RESPONSE_BODY_IS_NULL, source.value);
                                        PatchStatistics.commitFailure("download", ErrorCode.DOWNLOAD_RESPONSE_BODY_IS_NULL.getCode(),
                                                ErrorCode.DOWNLOAD_RESPONSE_BODY_IS_NULL.getReason(), patchVersion);
                                        return;
                                    }
                                    try {
                                        // 保存下载下来的 patch 文件，并记录该路径
                                        File file;
                                        // 开关打开时，保存过程中的各步骤错误会被上报
                                        if (PatchSwitches.isSaveWithSourceEnabled()) {
                                            file = savePatchFileWithSource(info.getPatchUrl(), stream, source.value);
                                        } else {
                                            file = savePatchFile(info.getPatchUrl(), stream);
                                        }
                                        // Either save helper returns null when writing fails; this
                                        // is reported as a local save error.
                                        if (file == null) {
                                            PatchMonitor.getInstance().onDownloadFailed(ErrorCode.DOWNLOAD_PATCH_SAVE_LOCAL_FILE_ERROR, source.value);
                                            PatchLogger.log(" onRequestFinish cannot create local file, source: "
                                                    + source.value);
                                            PatchStatistics.commitFailure("download", ErrorCode.DOWNLOAD_PATCH_SAVE_LOCAL_FILE_ERROR.getCode(),
                                                    ErrorCode.DOWNLOAD_PATCH_SAVE_LOCAL_FILE_ERROR.getReason(), patchVersion);
                                            return;
                                        }
                                        PatchMonitor.getInstance().onDownloadSuccess(file.getAbsolutePath(), source.value);
                                        PatchStatistics.commitSuccess("download", System.currentTimeMillis() - downloadStartTime, patchVersion);

                                        // Validity check: an empty patch text fails, an empty
                                        // asset text skips the comparison, and otherwise the patch
                                        // text must contain the asset text; for example, asset abc
                                        // and patch xabcx pass, while asset abc and patch abd
                                        // fail.
                                        String apkValidValue = readApkValidText();
                                        String patchValidValue = readPatchValidText(file);
                                        PatchLogger.log(" apkValidValue=", apkValidValue, ", patchValidValue=",
                                                patchValidValue, ", source: ", source.value);

                                        if(TextUtils.isEmpty(patchValidValue)) {
                                            PatchLogger.log(" patchValidValue is null., source: " + source.value);
                                            // Validity failures are reported with the MD5 mismatch
                                            // error code, and only to statistics, not to the
                                            // monitor.
                                            PatchStatistics.commitFailure("download", ErrorCode.DOWNLOAD_PATCH_MD5_NOT_EQUAL.getCode(),
                                                    ErrorCode.DOWNLOAD_PATCH_MD5_NOT_EQUAL.getReason(), patchVersion);
                                            return;
                                        } else if (!TextUtils.isEmpty(apkValidValue)){
                                            if(!patchValidValue.contains(apkValidValue)) {
                                                PatchLogger.log(" apkValidValue and patchValidValue not equal., source: "
                                                        + source.value);
                                                PatchStatistics.commitFailure("download", ErrorCode.DOWNLOAD_PATCH_MD5_NOT_EQUAL.getCode(),
                                                        ErrorCode.DOWNLOAD_PATCH_MD5_NOT_EQUAL.getReason(), patchVersion);
                                                return;
                                            }
                                        }

                                        // 保存成功，判断该 patch md5 是否一致
                                        String md5 = FileUtils.getMD5(file);
                                        // The MD5 of the saved file must equal the MD5 in the
                                        // patch info before anything is applied.
                                        if (TextUtils.equals(info.getMd5(), md5)) {
                                            PatchLogger.log(
                                                    "[InstantPatchManager] onPatchDownloadSuccess path=",
                                                    file.getAbsolutePath(),
                                                    ", md5=",
                                                    info.getMd5(),
                                                    ", equal",
                                                    " ,source: ", source.value);
                                            // 记录此次应用补丁的来源
                                            currentSource = source;
                                            // md5 校验一致后，存储补丁相关信息，并应用补丁
                                            processor.handlePatches(file.getAbsolutePath(), info);
                                        } else {
                                            PatchLogger.log(
                                                    "[InstantPatchManager] md5 not match. path=",
                                                    file.getAbsolutePath(),
                                                    ", fileMd5=",
                                                    md5,
                                                    ", patch info md5=",
                                                    info.getMd5(),
                                                    " ,source: ", source.value);
                                            PatchMonitor.getInstance().onDownloadFailed(ErrorCode.DOWNLOAD_PATCH_MD5_NOT_EQUAL, source.value);
                                            PatchStatistics.commitFailure("download", ErrorCode.DOWNLOAD_PATCH_MD5_NOT_EQUAL.getCode(),
                                                    ErrorCode.DOWNLOAD_PATCH_MD5_NOT_EQUAL.getReason(), patchVersion);
                                        }
                                    } catch (Exception e) {
                                        PatchMonitor.getInstance().onDownloadException("DOWNLOAD_EXCEPTION", e.getMessage(), source.value);
                                        PatchLogger.log(
                                                "[InstantPatchManager]  onPatchDownloadFailed path=",
                                                "downloadFile exception=",
                                                Log.getStackTraceString(e), " ,source: ", source.value);
                                        PatchStatistics.commitFailure("download", "DOWNLOAD_EXCEPTION",
                                                "onPatchDownloadFailed: " + Log.getStackTraceString(e), patchVersion);
                                    } finally {
                                        // The stream is closed on every path that enters the try,
                                        // including the early returns inside it.
                                        IOUtils.close(stream);
                                    }
                                } else {
                                    // A non-success HTTP result is reported without a body check
                                    // or any retry.
                                    PatchMonitor.getInstance().onDownloadFailed(ErrorCode.DOWNLOAD_RESPONSE_IS_NOT_SUCCESS, source.value);
                                    PatchStatistics.commitFailure("download", ErrorCode.DOWNLOAD_RESPONSE_IS_NOT_SUCCESS.getCode(),
                                            "onPatchDownloadFailed.", patchVersion);
                                }
                            } else {
                                PatchMonitor.getInstance().onDownloadFailed(ErrorCode.DOWNLOAD_RESPONSE_IS_NULL, source.value);
                                PatchLogger.log("downloadFile onRequestFinish response=null, source: " + source.value);
                                PatchStatistics.commitFailure("download", ErrorCode.DOWNLOAD_RESPONSE_IS_NULL.getCode(),
                                        ErrorCode.DOWNLOAD_RESPONSE_IS_NULL.getReason(), patchVersion);
                            }
                        }
                    })
                    .start();
        } else {
            // A null info or an empty url clears the flag set at the top, so later patch info is
            // not blocked.
            downloading.set(false);
            PatchLogger.log("[InstantPatchManager] downloadPatch. patch url is null, source: "
                    + source.value);
        }
    }

    /**
     * 保存文件到本地
     */
    private File savePatchFile(String url, InputStream inputStream) {
        // The file name is the url text after the last slash, for example abc.zip from
        // .../patch/abc.zip; with no slash, lastIndexOf gives -1, so the whole url is used.
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        // Data is written to name.temp first, for example abc.zip.temp, and renamed to the final
        // name only after a successful save.
        String tmpFileName = fileName + ".temp";
        File fileDir = new File(Paths.getDataDirectory(AppContext.getInstance().getPackageName()));
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File tempFile = new File(fileDir, tmpFileName);
        // Removes a leftover temp file from an earlier attempt before writing.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        boolean save = PatchFileUtils.saveToFile(tempFile, inputStream);
        PatchLogger.log(TextUtils2.concat("[InstantPatchManager] saveToFile=", String.valueOf(save)));
        if (save) {
            File patchFile = new File(fileDir, fileName);
            tempFile.renameTo(patchFile);
            PatchLogger.log(TextUtils2.concat(
                    "[InstantPatchManager] saveToFile path=",
                    patchFile.getAbsolutePath(),
                    ", size=",
                    String.valueOf(patchFile.length())));
            return patchFile;
        }
        // A failed save returns null, which downloadPatch reports as a local save error.
        return null;
    }

    /**
     * 保存文件到本地
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private File savePatchFileWithSource(String url, InputStream inputStream, String source) {
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        String tmpFileName = fileName + ".temp";
        // Unlike savePatchFile, the directory comes from the application context when it is
        // available.
        File fileDir = getPatchDirectory(AppContext.getInstance().getApplicationContext(), AppContext.getInstance().getPackageName());
        if(!fileDir.exists()) {
            // mkdir creates only one level; a failure is reported, but the save is still
            // attempted.
            if(!fileDir.mkdir()) {
                PatchMonitor.getInstance().onSaveFileFailed("MKDIR_ERROR", "mkdir error", source);
            }
        }
        File tempFile = new File(fileDir, tmpFileName);
        if (tempFile.exists()) {
            // A temp file that cannot be deleted is reported, and writing still goes ahead.
            if(!tempFile.delete()) {
                PatchMonitor.getInstance().onSaveFileFailed("DELETE_ERROR", "delete temp file error", source);
            }
        }
        // Exceptions from writing are caught and reported here, so downloadPatch receives null
        // rather than an exception.
        try {
            boolean save = PatchFileUtils.saveToFile(tempFile, inputStream);
            PatchLogger.log(TextUtils2.concat("[InstantPatchManager] saveToFile=", String.valueOf(save)));
            if (save) {
                File patchFile = new File(fileDir, fileName);
                tempFile.renameTo(patchFile);
                PatchLogger.log(TextUtils2.concat(
                        "[InstantPatchManager] saveToFile path=",
                        patchFile.getAbsolutePath(),
                        ", size=",
                        String.valueOf(patchFile.length())));
                PatchMonitor.getInstance().onSaveFileSuccess(source);
                return patchFile;
            }
        } catch (Exception e) {
            PatchMonitor.getInstance().onSaveFileFailed("WRITE_FILE_EXECEPTION", "write file exception: " + e.getMessage(), source);
        }
        return null;
    }

    /**
     * Prefers the context-based data directory and falls back to the package-name form when the
     * context is null.
     */
    private static File getPatchDirectory(Context context, String packageName) {
        if (context != null) {
            return new File(Paths.getDataDirectory(context));
        }
        return new File(Paths.getDataDirectory(packageName));
    }

    /**
     * 轻量热修复开关是否打开
     */
    private static boolean isInstantRunOpen() {
        // A missing setting defaults to true, and any exception while reading the settings gives
        // false.
        try {
            boolean ret = SettingsHolder.getInstance().getSettings().getBoolean("f_instant_run_v2", true);
            PatchLogger.log(TextUtils2.concat("[InstantPatchManager] isInstantRunOpen featureOpen=", String.valueOf(ret)));
            return ret;
        } catch (Exception e) {
            PatchLogger.log("[InstantPatchManager] isInstantRunEnable e=", Log.getStackTraceString(e));
            return false;
        }
    }

    public boolean handleTestText(String qrcode) {
        // Returns true only when a patch info request was started; any other input gives false.
        PatchLogger.log("[InstantPatchManager] processAndfixTest text=", qrcode);
        // A cheap substring check rejects unrelated scan text before JSON parsing is attempted.
        if (qrcode == null || (!qrcode.contains(INSTANT_PATCH_QUERY_URL)
                && !qrcode.contains(PATCH_BASE_URL))) {
            return false;
        }

        try {
            JSONObject json = new JSONObject(qrcode);
            final JSONObject dynamicDeploy = json.optJSONObject(DYNAMIC_DEPLOY_KEY);
            if (dynamicDeploy == null) {
                return false;
            }
            String targetVersion = dynamicDeploy.optString(TARGET_VERSION_KEY);
            // The target version must equal the app's version name exactly, otherwise a message is
            // shown and nothing is fetched.
            if (!TextUtils.equals(DimenUtils.getVersionName(AppContextHolder.getInstance().getContext()), targetVersion)) {
                DimenUtils.showMessage("targetversion not match.");
                return false;
            }
            String url = dynamicDeploy.optString("url");
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // Stricter than the contains check above: the url itself must start with one of the
            // two prefixes.
            if (!url.startsWith(INSTANT_PATCH_QUERY_URL) && !url.startsWith(PATCH_BASE_URL)) {
                PatchLogger.log("[InstantPatchManager] processAndfixTest url not supported=", url);
                return false;
            }
            // This path does not go through fetchPatchInfo, so neither the channel check nor the
            // patchInfoFetched flag applies.
            fetchPatchInfoFromUrl(url);
            return true;
        } catch (JSONException e) {
            PatchLogger.log("[InstantPatchManager] processAndfixTest text=", Log.getStackTraceString(e));
            return false;
        }
    }

    private void fetchPatchInfoFromUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return ;
        }
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        // The app's user agent is attached as a request parameter under the User-Agent name.
        request.setRequestParam("User-Agent", AppContextHolder.getInstance().getAppConfig().getUserAgent());
        request.setRequestUrl(url);
        request.setPerfTag("InstantPatcher");
        request.setResponseReceiver(new ResponseReceiver() {
            @Override
            public void onRequestStarted(Request request) {
                PatchLogger.log("[InstantPatchManager] fetchPatchInfoByScanQrCode onRequestStarted url=",
                        url);
            }

            @Override
            public void onProgressChange(Request request, long currentSize, long totalSize) {

            }

            @Override
            public void onRequestFinsh(Request request, Response response) {
                // A null or unsuccessful response is only logged; nothing is reported to the
                // monitor.
                if (response == null || !response.isSuccess()) {
                    PatchLogger.log(
                            "[InstantPatchManager] fetchPatchInfoByScanQrCode onRequestFinish response=null or not success. url=",
                            url);
                } else {
                    try {
                        // The body bytes are decoded with the platform default charset; a missing
                        // body throws and is caught below.
                        String result = new String(response.getResponseBody().toBytes());
                        PatchLogger.log(
                        "[InstantPatchManager] fetchPatchInfoByScanQrCode onRequestFinish success. result=",
                        result);
                        if (!TextUtils.isEmpty(result)) {
                           // Results are handled as the QR test source, so they go through the
                           // same rollback, verify and download checks as fetched info.
                           handlePatchInfo(HotPatchSource.FROM_QRCODE_TEST, result);
                        }
                    } catch (Exception e) {
                        PatchLogger.log(
                        "[InstantPatchManager] fetchPatchInfoByScanQrCode onRequestFinish failed. e=",
                         Log.getStackTraceString(e));
                    }
                }
            }
        });
        request.start();
    }

    // 读取 assets 中 APK_VALID.txt 的内容
    private String readApkValidText() {
        // A missing asset or a read error is printed and leaves the text empty, which makes
        // downloadPatch skip the comparison.
        InputStream is = null;
        String apkValidText = "";
        try {
            is = AppContextHolder.getInstance().getContext().getResources().getAssets().open(APK_VALID_FILE_NAME);
            if(is != null) {
                // The buffer is sized from available() and filled by a single read call, then
                // decoded as UTF-8.
                int lenght = is.available();
                byte[] buffer = new byte[lenght];
                is.read(buffer);
                apkValidText = new String(buffer, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(is);
        }

        return TextUtils2.normalize(apkValidText);
    }

    // 读取补丁中APK_VALID.txt中的字符串
    private String readPatchValidText(File file) {
        // Lines of every matching entry are appended with no separators, so lines a and b become
        // ab.
        StringBuilder builder = new StringBuilder();
        ZipFile zipFile = null;
        try {
            // A file that is not a zip, or a zip with no APK_VALID.txt entry, gives an empty
            // string, which downloadPatch treats as a validation failure.
            zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> emu = zipFile.entries();
            while (emu.hasMoreElements()) {
                ZipEntry entry = emu.nextElement();
                if (entry.getName().equals(APK_VALID_FILE_NAME)) {
                    Scanner sc = new Scanner(zipFile.getInputStream(entry));
                    while (sc.hasNextLine()) {
                        builder.append(sc.nextLine());
                    }
                    sc.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The zip is closed in finally even when reading an entry fails; a close error is only
            // printed.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return builder.toString();
    }

    /**
     * 补丁任务
     */
    public interface Task {
        void execute();
    }
}
