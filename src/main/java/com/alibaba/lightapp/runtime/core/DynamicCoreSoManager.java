/*
 * Picks the UC core archive that a SetupTask loads as "ucmZipFile", and exposes paths and download
 * settings around it. setupFile uses a separately downloaded gray core only when its gray switch
 * is on and ResourceLoader already reports that core ready with a path. Otherwise it falls back to
 * the archive packaged in the native library directory and schedules a background load, so a later
 * setup can pick up the downloaded copy. The path helpers choose an ABI folder by whether the
 * device is 64-bit. getDownloadCoreConfig stores mustWifi in a static field that
 * sDonwloaderChecker reads, so the wifi rule applies only after a config has been read.
 */
package com.alibaba.lightapp.runtime.core;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.TheOneLauncher;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.uc.webview.export.utility.SetupTask;

import java.io.File;
import java.util.concurrent.Callable;

import taurus.ActivityUtils;
import taurus.AppContextHolder;
import taurus.CoreResourceInfo;
import taurus.JsonUtils3;
import taurus.MainHandler2;
import taurus.ResourceLoader;
import taurus.ResourceLoader.LoadCallback;
import taurus.StringUtils4;

public class DynamicCoreSoManager {
    /**
     * Starts with a slash because it is appended directly to nativeLibraryDir.
     */
    private static final String PACKAGE_APK_CORE_NAME = "/libWebViewCore_7z_uc.so";
    private static final String PACKAGE_APK_CORE_NAME_273 = "/libWebViewCore_7z_uc_273.so";
    private static final String GRAY_CORE_NAME = "WebViewCore_7z_uc_2_13_2_46";
    private static final String PACKAGE_APK_CORE_SO_NAME = "WebViewCore_7z_uc";
    /**
     * Hash, URL and size go together into CoreResourceInfo. The URL's file name is built from the
     * hash, so they must change together.
     */
    private static final String GRAY_CORE_HASH = "51c7fd1f2e3a9eeadd331b81c4578b4b7233e74d19ffef51ae8f025e33ae1f12";
    private static final int GRAY_CORE_SIZE = 14823279;
    private static final String GRAY_CORE_URL = "https://files.example/dso/WebViewCore_7z_uc/armeabi/" + GRAY_CORE_HASH + ".so";

    //UC下载相关参数
    private static volatile boolean sIsCoreDownloading = false;//判断是否正在进行UC核下载
    /**
     * Stays null until a config is read. Null is not "true", so the checker then allows downloads
     * on any network.
     */
    private static String sDownloadConfigMustWifi;

    /**
     * Returns isWifi only when mustWifi is exactly the string "true"; any other value, including
     * "TRUE" or null, returns true.
     */
    private static Callable<Boolean> sDonwloaderChecker = new Callable<Boolean>() {
        @Override
        public Boolean call() throws Exception {
            // 配置要求时必须在wifi下才能下载
            boolean isWifi = ActivityUtils.isWifiConnected(AppContextHolder.getInstance().getContext());
            RuntimeTrace.trace("UCCore", null, "download, mustWifi =", new Object[]{sDownloadConfigMustWifi, ", isWifi =", Boolean.valueOf(isWifi)});
            if (TextUtils.equals("true", sDownloadConfigMustWifi)) {
                return isWifi;
            } else {
                return true;
            }
        }
    };

    public static void setupFile(Context context, SetupTask setupTask) {
        if (context != null && setupTask != null) {
            if (RuntimeGrayReleaseManager.getInstance().isMicroGrayReleaseEnable("hybrid_enable_gray_uc_core_v2", true)) {
                ResourceLoader.getInstance().addResource(context, new CoreResourceInfo(GRAY_CORE_NAME, GRAY_CORE_HASH, "armeabi", GRAY_CORE_URL, (long) GRAY_CORE_SIZE));
                boolean isLoaded = ResourceLoader.getInstance().isResourceReady(GRAY_CORE_NAME);
                String path = ResourceLoader.getInstance().getResource(GRAY_CORE_NAME).getPath();
                // The gray archive path is used only if the resource is both ready and has a
                // non-empty path.
                if (isUseDynamicSoPath(isLoaded, path)) {
                    setupTask.setup("ucmZipFile", path);
                } else {
                    setupPathApkFile(context, setupTask);
                    // The packaged archive is set up now. 30000 ms later the gray core is loaded
                    // through the main handler with empty callbacks, so the result is not used in
                    // this run. It only takes effect on a later setupFile call, once the loader
                    // reports it ready.
                    MainHandler2.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ResourceLoader.getInstance().load(GRAY_CORE_NAME, new LoadCallback<Void>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(Void aVoid) {
                                }

                                @Override
                                public void onException(String s, String s1) {
                                }

                                @Override
                                public void onProgress(Void aVoid, int i) {
                                }
                            });
                        }
                    }, 30000);
                }

                // Reports 1 when the gray core was handed to the task and 0 when the packaged one
                // was.
                RuntimeStatistics.commitUCCoreGrayUpdate(isUseDynamicSoPath(isLoaded, path) ? 1 : 0);
            } else {
                setupPathApkFile(context, setupTask);
            }
        } else {
            // With a null context or task nothing is set up, so the task receives no ucmZipFile
            // from here.
            RuntimeTrace.trace("UCCore", null, "setupFile", new Object[]{"context is null or setupTask is null"});
        }
    }

    /**
     * 判断是否可以使用动态下载的SO
     */
    private static boolean isUseDynamicSoPath(boolean result, String path) {
        // For example, ready = true with path "" gives false, so the packaged archive is used.
        return result && !TextUtils.isEmpty(path);
    }

    /**
     * 使用安装包中的包内SO文件
     */
    private static void setupPathApkFile(Context context, SetupTask setupTask) {
        if (context != null && setupTask != null) {
            setupTask.setup("ucmZipFile", context.getApplicationInfo().nativeLibraryDir + PACKAGE_APK_CORE_NAME);
        } else {
            RuntimeTrace.trace("UCCore", null, "setupPathApkFile", new Object[]{"context is null or setupTask is null"});
        }
    }

    /**
     * 获取UC核的路径
     */
    public static File getCoreSoPath(Context context) {
        if (context == null) {
            RuntimeTrace.trace("UCCore", null, "getCoreSoPath", new Object[]{"context is null"});
            return null;
        }
        SwitchManager.isFeatureOpen("ra_7115x_uccore_cve_android");
        String libAPath = StringUtils4.concat(new String[]{context.getApplicationInfo().nativeLibraryDir, File.separator, "libWebViewCore_7z_uc.so"});
        // Besides returning the File, this records a path on TheOneLauncher, so a call made only
        // to get the File still updates the launcher. A null context returns null before this
        // point.
        TheOneLauncher.getInstance().setUCCorePath(libAPath);
        File coreFile = new File(libAPath);
        RuntimeTrace.trace("UCCore", null, "getCoreSoPath:" + coreFile.getAbsolutePath());
        return coreFile;
    }

    /**
     * 获取V8库解压地址
     */
    public static File getExtractedUcCoreV8Dir() {
        // Example: on a 64-bit device this yields <dataDir>/app_uc_v8/arm64-v8a, otherwise
        // <dataDir>/app_uc_v8/armeabi-v7a; the data dir comes from the Doraemon context.
        String arm = "armeabi-v7a";
        if (ActivityUtils.is64BitDevice()) {
            arm = "arm64-v8a";
        }
        File uc2 = new File(StringUtils4.concat(Doraemon.getContext().getApplicationInfo().dataDir, File.separator, "app_uc_v8", File.separator, arm));

        return uc2;
    }

    /**
     * 获取V8库解压地址
     * armeabi-v7a和arm64-v8a下可能都有so，根据是啥系统去对应系统下寻找so
     */
    public static File getExtractedUcCoreV8LibDir() {
        String arm = "armeabi-v7a";
        if (ActivityUtils.is64BitDevice()) {
            arm = "arm64-v8a";
        }
        // Same ABI choice as above, one level deeper under a lib folder:
        // <dataDir>/app_uc_v8/lib/<abi>.
        File uc2 = new File(StringUtils4.concat(Doraemon.getContext().getApplicationInfo().dataDir, File.separator, "app_uc_v8", File.separator, "lib", File.separator, arm));

        return uc2;
    }


    /**
     * 获取热更新UC核的下载配置
     */
    private static JSONObject getDownloadCoreConfig() {
        String coreJson = SwitchManager.getConfigStr("ga_655x_hot_core_android", "");
        JSONObject config = null;
        try {
            // sDownloadConfigMustWifi changes only when a non-empty config string parses. An empty
            // switch leaves it at its previous value and returns null, as does a parse failure.
            if (!TextUtils.isEmpty(coreJson)) {
                config = JsonUtils3.parseObject(coreJson);
                sDownloadConfigMustWifi = config.getString("mustWifi");
            }
        } catch (Throwable e) {
            RuntimeTrace.trace("UCCore", null, "getDownloadCoreConfig throws", new Object[]{e.getMessage()});
        }
        RuntimeTrace.trace("UCCore", null, "getDownloadCoreConfig, cfg =", new Object[]{config});
        return config;
    }

    //release 环境用url32;url64; 其它环境用url32d;url64d

    /**
     * 获取下载路径
     *
     * @param config config
     * @return 对应的路径
     */
    private static String getDownloadUrlFromCfg(JSONObject config, String tag) {
        String url = "";
        // Four keys are chosen by running mode and ABI: release uses url32 or url64, and any other
        // mode uses url32d or url64d. For example, a debug build on a 64-bit device reads
        // "url64d". config must be non-null.
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            if (ActivityUtils.is64BitDevice()) {
                url = config.getString("url64");
                RuntimeTrace.trace("UCCore", null, tag, new Object[]{"getDownloadUrlFromCfg url64 =", url});
            } else {
                url = config.getString("url32");
                RuntimeTrace.trace("UCCore", null, tag, new Object[]{"getDownloadUrlFromCfg url32 =", url});
            }
        } else {
            if (ActivityUtils.is64BitDevice()) {
                url = config.getString("url64d");
                RuntimeTrace.trace("UCCore", null, tag, new Object[]{"getDownloadUrlFromCfg url64d =", url});
            } else {
                url = config.getString("url32d");
                RuntimeTrace.trace("UCCore", null, tag, new Object[]{"getDownloadUrlFromCfg url32d =", url});
            }
        }
        return url;
    }
}
