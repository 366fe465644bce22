/*
 * A singleton that keeps the server-sent instant patch config in SharedPreferences and drives the
 * download and apply of the matching patch file. Its constructor sets the patcher's verifier,
 * registers the config listener and the QR scan interceptor, and reapplies the stored config on
 * every app foreground. applyConfig purges patches when the config is missing or has upgrade
 * turned off, validates it, reuses a local file whose MD5 matches, and otherwise downloads the
 * file at once or after a random delay before passing it to InstantPatchHandler. The prefs key
 * includes the app version name, so a config saved under one app version is not read by another.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.ipatch.InstantPatchConfig;
import com.alibaba.taurus.ipatch.PatchChecker;
import com.android.alibaba.ip.common.PatchInfo;
import com.android.alibaba.ip.server.InstantPatcher;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Random;

import static taurus.PatchLogTags.ACTION_DOWNLOAD;
import static taurus.PatchLogTags.MODULE_NAME;

public class InstantPatchManager2 {
    private static final String TAG = "InstantPatchManager";
    private static final String PATCH_TYPE = "instantpatch";
    private static final String PREFS_NAME = "InstantPatchSp";

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and thread-safely when getInstance first
     * touches Holder, so the constructor's registrations run once per process.
     */
    static class Holder {
        private static final InstantPatchManager2 INSTANCE = new InstantPatchManager2();
    }

    public static InstantPatchManager2 getInstance() {
        return Holder.INSTANCE;
    }

    private static final String CONFIG_KEY_PREFIX = "instant_patch_config";
    /**
     * Cached lazily by getConfigKey, so the version name is read only once per process.
     */
    private String configKey = null;
    private final SharedPreferences prefs;

    /**
     * Runs on the first getInstance call, so start7 and startUpgrade always run after the verifier
     * and listeners below are in place.
     */
    private InstantPatchManager2() {
        prefs = AppContext2.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Installs PatchChecker as the verifier on the patcher for this context before any apply
        // path can run.
        InstantPatcher.create(AppContext2.getContext()).setiPatchVerifier(new PatchChecker());
        ServiceLocator2.register(InstantPatchConfigListener.class, new InstantPatchConfigListenerImpl());
        AppStateTracker.getInstance().addListener(new AppStateTracker.AppStateListener() {
            @Override
            public void onAppForeground() {
                // Each foreground event reapplies the stored config without immediate download, so
                // a missing file is fetched after a random delay.
                InstantPatchManager2.this.start7(AppContext2.getContext());
            }

            @Override
            public void onAppBackground() {
            }
        });
        UrlRouter2.INSTANCE.register(new PatchQrcodeInterceptor());
    }

    /**
     * 启动时，使用配置自动升级等操作
     */
    public void start7(Application app) {
        // Startup path: a patch file that is not on disk is downloaded after a random delay rather
        // than at once.
        applyConfig(app, /* downloadImmediately */false);
    }

    /**
     * 用户主动升级时，使用配置自动升级等操作
     */
    public void startUpgrade(Application app) {
        // Upgrade path, also reached from updateConfig on rollback: a patch file that is not on
        // disk is downloaded straight away.
        applyConfig(app, /* downloadImmediately */true);
    }

    private void applyConfig(Application app, boolean downloadImmediately) {
        final InstantPatchConfig patchConfig = loadConfig();
        // No stored config and upgrade=false are handled the same way: applied patches are purged
        // and nothing is downloaded.
        if (patchConfig == null || !patchConfig.upgrade) {
            UserActivityLogger.getInstance().logError(TAG, "instant patch rollback");
            InstantPatcher.create(app).purge();
            return;
        }
        /**
         * patch.info 补丁信息为空或者无效
         */
        if (!isConfigValid(patchConfig)) {
            UserActivityLogger.getInstance().logError(TAG, "patch config is invalid!");
            return;
        }
        /**
         * 1、获取服务端下发的补丁信息
         */
        final String baseAppVersion = patchConfig.baseAppVersion;
        /**
         * 将 mediaId 转换为 http url
         */
        final String resUrl = resolveMediaUrl(patchConfig.mediaId);
        // The patchVersion string is converted to a long and narrowed to int, and isConfigValid
        // has already rejected a result of 0.
        final int patchVersion = (int) ConversationIdUtil.toLong(patchConfig.patchVersion);
        final String md5 = patchConfig.md5;
        // Patch files live in the app-private directory named ipatch, which PatchQrcodeInterceptor
        // also uses.
        final File dir = app.getDir("ipatch", Context.MODE_PRIVATE);
        /**
         * 删除老版本的补丁
         */
        final File target = new File(dir, buildPatchFileName(AppUtils2.getAppVersion(AppContext2.getContext())));
        final PatchInfo patchInfo = new PatchInfo();
        // The size comes from whatever file exists now, and File.length() returns 0 when there is
        // none. Both download paths overwrite it with the downloaded length.
        patchInfo.setSize(target.length());
        patchInfo.setPatchUrl(resUrl);
        patchInfo.setPriority(1);
        patchInfo.setPatchVersion(patchVersion);
        patchInfo.setType(PATCH_TYPE);
        patchInfo.setBaseVersion(baseAppVersion);
        patchInfo.setMd5(md5);
        // When computeMd5 returns null the file is left alone. A file whose hash differs from the
        // config md5 is deleted so that it gets downloaded again.
        final String fileMd5 = Md5Util2.computeMd5(target);
        boolean deleteFailed = false;
        if (fileMd5 != null && !TextUtils.equals(fileMd5, md5)) {
            if (!target.delete()) {
                UserActivityLogger.getInstance().logError(TAG, "delete old patch file failed!");
                deleteFailed = true;
            }
        }
        // A file whose deletion failed is not applied, so the download path runs instead.
        if (target.exists() && !deleteFailed) {
            InstantPatchHandler.applyPatch2(target, patchInfo);
        } else if (downloadImmediately) {
            applyDownloaded(dir, patchInfo);
        } else {
            final Random random = new Random();
            // The delay is a whole number of seconds: 0 to 29 s for priority 0 and 0 to 59 s
            // otherwise. Priority is set to 1 above, so this path waits 0 to 59 s.
            ThreadPool.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    applyDownloaded(dir, patchInfo);
                }
            }, random.nextInt(patchInfo.priority == 0? 30 : 60) * 1000);
        }
    }

    /**
     * 配置有效性校验
     * 需要校验的配置项：
     * 1. 基本版本号不能为空
     * 2. 服务端下载地址不能为空
     * 3. 补丁版本号不能为空
     * 4. md5 校验值不能为空
     * 5. 补丁文件 buildId 必须和当前 apk 的 buildId 一致
     *
     * @return true 表示配置有效，false 表示配置无效
     */
    private boolean isConfigValid(InstantPatchConfig patchConfig) {
        if (patchConfig == null) {
            UserActivityLogger.getInstance().logError(TAG, "patch config is invalid: patchConfig is null!");
            return false;
        }
        UserActivityLogger.getInstance().logInfo(TAG, "patch config: " + patchConfig);
        final String baseAppVersion = patchConfig.baseAppVersion;
        // The mediaId is resolved here as well. An id that cannot be converted comes back
        // unchanged, so if it is non-empty it passes the URL check.
        final String resUrl = resolveMediaUrl(patchConfig.mediaId);
        // A patchVersion that converts to 0 is rejected the same way as an empty field.
        final int patchVersion = (int) ConversationIdUtil.toLong(patchConfig.patchVersion);
        final String md5 = patchConfig.md5;
        final String buildId = patchConfig.buildId;
        if (TextUtils.isEmpty(baseAppVersion) ||
                TextUtils.isEmpty(resUrl) ||
                patchVersion == 0 ||
                TextUtils.isEmpty(md5) ||
                TextUtils.isEmpty(buildId)) {
            UserActivityLogger.getInstance().logError(TAG, "patch config is invalid: patch params is invalid!");
            return false;
        }
        if (!TextUtils.equals(buildId, AppUtils2.getBuildId())) {
            UserActivityLogger.getInstance().logError(TAG, "patch config is invalid: buildId is invalid!");
            return false;
        }
        return true;
    }

    /**
     * Downloads the patch into dir under the base-version file name and applies it when the
     * download finishes. Only Http302FixConfig decides which HTTP client is used.
     */
    private void applyDownloaded(File dir, PatchInfo patchInfo) {
        /**
         * 构建补丁文件存储路径
         * 构建规则：应用版本 @ 应用版本 . ipatch
         */
        final String patchFileName = buildPatchFileName(patchInfo.getBaseVersion());
        /**
         * 2、根据资源配置是否开启 http302 跳转，选择对应的网络请求方法，下载配置中的 url
         */
        final boolean enabled = Http302FixConfig.isHttp302FixEnabled();
        if (enabled) {
            downloadPatchByRequest(dir, patchInfo, patchFileName);
        } else {
            downloadPatch(dir, patchInfo, patchFileName);
        }
    }

    private void downloadPatch(File dir, final PatchInfo patchInfo, String patchFileName) {
        // FileDownloader writes to dir/patchFileName and reports the final path, and that path is
        // what gets applied.
        FileDownloader.getInstance().download(patchInfo.getPatchUrl(), dir.getAbsolutePath(), patchFileName, new FileDownloader.DownloadCallback() {
            @Override
            public void onDownloadSuccess(int downloadUniqueId, String filePath) {
                // The download success is traced before the apply step, so download and apply show
                // up as separate events.
                TraceLogger2.logTagged(MODULE_NAME, ACTION_DOWNLOAD, (Map) null);
                File file = new File(filePath);
                // file length
                patchInfo.setSize(file.length());
                /**
                 * 3、网络请求下载成功，进行操作，
                 * 将对应的补丁应用至当前项目当中
                 */
                InstantPatchHandler.applyPatch2(file, patchInfo);
            }

            @Override
            public void onDownloadFailed(int downloadUniqueId, int errorCode, String msg) {
                // Failures are traced with the downloader's error code and logged. No retry is
                // scheduled here, so the next foreground or upgrade call downloads again because
                // the file is still missing.
                TraceLogger2.logEventWithSub(MODULE_NAME, ACTION_DOWNLOAD, String.valueOf(errorCode), msg);
                UserActivityLogger.getInstance().logError(TAG, "patch failed: download patch failed " + msg);
            }

            @Override
            public void onDownloadProgress(int downloadUniqueId, long alreadyDownloadBytes, long totalBytes) {
            }
        });
    }

    private void downloadPatchByRequest(final File dir, final PatchInfo patchInfo, final String patchFileName) {
        // The Request comes from Doraemon as the REQUEST artifact. Caching is turned off so each
        // attempt fetches the file from the network.
        final Request patchFileRequest = ((Request) Doraemon.getArtifact("REQUEST"))
                .setRequestUrl(patchInfo.getPatchUrl())
                .setCacheable(false)
                .setResponseReceiver(new ResponseReceiver() {
                    @Override
                    public void onRequestStarted(final Request request) {
                    }

                    @Override
                    public void onRequestFinsh(final Request request, final Response response) {
                        // A null response or null body returns without any trace or log.
                        if (response == null || response.getResponseBody() == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            TraceLogger2.logTagged(MODULE_NAME, ACTION_DOWNLOAD, (Map) null);
                            File file = new File(dir, patchFileName);
                            try {
                                // The body is written to dir/patchFileName before applying. A
                                // write failure is caught and logged, and nothing is applied.
                                FileCopier.copy(response.getResponseBody(), file);
                                // file length
                                patchInfo.setSize(file.length());
                                /**
                                 * 3、网络请求下载成功，进行操作，
                                 * 将对应的补丁应用至当前项目当中
                                 */
                                InstantPatchHandler.applyPatch2(file, patchInfo);
                            } catch (IOException e) {
                                e.printStackTrace();
                                UserActivityLogger.getInstance().logError(TAG, "patch failed: write patch file failed ", e);
                            }
                        } else {
                            String msg = response.getErrorDescription();
                            // Server-side failures are traced with the HTTP status code as the sub
                            // code.
                            TraceLogger2.logEventWithSub(MODULE_NAME, ACTION_DOWNLOAD, String.valueOf(response.getStatusCode()), msg);
                            UserActivityLogger.getInstance().logError(TAG, "patch failed: download patch failed " + msg);
                        }
                    }

                    @Override
                    public void onProgressChange(final Request request, final long current, final long total) {
                    }
                });
        patchFileRequest.start();
    }

    /**
     * 构建补丁文件名称
     * 构建规则：应用版本 @ 应用版本 . ipatch
     *
     * @param baseVersion 基本应用版本号
     * @return 补丁文件名称
     */
    public String buildPatchFileName(String baseVersion) {
        return baseVersion + "@" + baseVersion + ".ipatch";
    }

    private String getConfigKey() {
        // Built once per process; for example, version 6.5.0 gives instant_patch_config_6.5.0.
        // After an app upgrade, configs saved under the old version are no longer read.
        if (configKey == null) {
            configKey = CONFIG_KEY_PREFIX + "_" + AppInfo2.getVersionName(AppContext2.getContext());
        }
        return configKey;
    }

    private InstantPatchConfig loadConfig() {
        // A missing key and a stored empty string both read as no config, which applyConfig treats
        // as a rollback and purges.
        String value = prefs.getString(getConfigKey(), "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        try {
            // Any parse error is logged and yields null, which has the same purge effect as a
            // missing config.
            return JSON.parseObject(value, InstantPatchConfig.class);
        } catch (Exception e) {
            UserActivityLogger.getInstance().logError(TAG, "getInstantPatchConfig failed: ", e);
        }
        return null;
    }

    void saveConfig(InstantPatchConfig config) {
        // A null config is ignored and the previous stored value stays. SharedPreferences.apply
        // updates the in-memory map at once, so a loadConfig right after sees the new value even
        // before the disk write ends.
        if (config != null) {
            String json = JSON.toJSONString(config);
            prefs.edit().putString(getConfigKey(), json).apply();
        }
    }


    /**
     * 保存配置并立即按新配置升级
     */
    void updateConfig(InstantPatchConfig config) {
        // The save must come first, because startUpgrade reloads the config from prefs instead of
        // taking it as an argument.
        saveConfig(config);
        startUpgrade(AppContext2.getContext());
    }

    /**
     * 将 mediaId 转换为 http url
     * @param mediaId 媒体 id
     * @return 转换后的 url
     */
    private String resolveMediaUrl(String mediaId) {
        // If the id is not a media-id URI, or conversion throws, the input is returned unchanged.
        String url = mediaId;

        if (MediaIdManager.isMediaIdUri(mediaId)) {
            try {
                // Throwable is caught so that any conversion failure falls back to the raw id
                // instead of stopping config handling.
                url = MediaIdManager.transferToHttpUrl(mediaId);
            } catch (Throwable e) {
                UserActivityLogger.getInstance().logError(TAG, "parse2Url: ", e);
            }
        }

        return url;
    }
}
