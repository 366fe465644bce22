/*
 * Computes the root directories for installed and downloaded packages. Both getters call
 * initGlobalSwitch first, which reads a gray switch once per instance and caches the result. When
 * the switch is open, paths sit under the app's internal files directory. Otherwise they sit under
 * external storage plus the package name. Either way they end in the packages folder, then
 * "installed" or "downloads".
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import android.content.Context;
import android.os.Environment;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;

import dingtalk.alipay.mobile.nebulax.resource.api.NXResourcePathProxy;

import taurus.StringUtils2;

public class TheOneResourcePathProxyImpl implements NXResourcePathProxy {

    private static final String TAG = "AriverApp:TheOneResourcePathProxyImpl";

    private static final String THE_ONE_RESOURCE_INSTALL_PATH_NAME = "installed";
    private static final String THE_ONE_RESOURCE_DOWNLOAD_PATH_NAME = "downloads";
    private static final String THE_ONE_RESOURCE_HOST_PATH_NAME = "dingTalkTheOne";
    private static final String THE_ONE_RESOURCE_PACKAGE_PATH_NAME = "ariverPackages";


    public TheOneResourcePathProxyImpl() {
    }

    /**
     * Per instance, and never reset, so a change to the switch after the first call is not picked
     * up by this instance.
     */
    private boolean mGlobalSwitchInited = false;
    private boolean mUseNewStoragePath = false;

    @Override
    public String getInstallRootPath(Context context) {
        initGlobalSwitch();
        // Evaluated before the branch, with no catch, so an exception here reaches the caller even
        // when the internal path is chosen.
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String packageName = context.getPackageName();

        String internalPath = context.getFilesDir().getAbsolutePath();

        if (mUseNewStoragePath) { //新路径：应用内部存储目录
            // Example: filesDir "/data/x/files" gives "/data/x/files/" followed by the host,
            // package and install folder names, joined with "/".
            return StringUtils2.concat(internalPath, "/", THE_ONE_RESOURCE_HOST_PATH_NAME, "/"
                    , THE_ONE_RESOURCE_PACKAGE_PATH_NAME, "/", THE_ONE_RESOURCE_INSTALL_PATH_NAME);
        } else { //旧路径：sdcard路径+包名
            // Unlike the internal path, this one includes the package name, so apps that share
            // external storage get separate folders.
            return StringUtils2.concat(sdcardPath, "/", THE_ONE_RESOURCE_HOST_PATH_NAME, "/", packageName,
                    "/", THE_ONE_RESOURCE_PACKAGE_PATH_NAME, "/", THE_ONE_RESOURCE_INSTALL_PATH_NAME);
        }
    }

    @Override
    public String getDownloadRootPath(Context context) {
        initGlobalSwitch();
        String sdcardPath = null;
        String packageName = context.getPackageName();

        String internalPath = context.getFilesDir().getAbsolutePath();

        if (mUseNewStoragePath) { //新路径：应用内部存储目录
            return StringUtils2.concat(internalPath, "/", THE_ONE_RESOURCE_HOST_PATH_NAME, "/"
                    , THE_ONE_RESOURCE_PACKAGE_PATH_NAME, "/", THE_ONE_RESOURCE_DOWNLOAD_PATH_NAME);
        } else { //旧路径：sdcard路径+包名
            // External storage lookup is tried twice; if both attempts throw, sdcardPath stays
            // null and is passed to concat as is.
            try {
                sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            } catch (Exception e) {
                //第一次尝试失败
                RVLogger.e(TAG, "getDownloadRootPath error 1:" + e.getMessage());
                try {
                    sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                } catch (Exception e2) {
                    //第二次尝试失败
                    RVLogger.e(TAG, "getDownloadRootPath error 2:" + e2.getMessage());
                }
            }
            return StringUtils2.concat(sdcardPath, "/", THE_ONE_RESOURCE_HOST_PATH_NAME, "/",
                    packageName, "/", THE_ONE_RESOURCE_PACKAGE_PATH_NAME, "/", THE_ONE_RESOURCE_DOWNLOAD_PATH_NAME);
        }
    }

    /**
     * 初始化全局开关（灰度）
     */
    private synchronized void initGlobalSwitch() {
        // The flag is set before the switch is read, so if isFeatureOpen throws, later calls skip
        // initialization and keep mUseNewStoragePath false.
        if (mGlobalSwitchInited) {
            return;
        }
        mGlobalSwitchInited = true;

        mUseNewStoragePath = RuntimeGrayReleaseManager.getInstance().isFeatureOpen("rollback_4717x_android_storage_app_path");
    }

}
