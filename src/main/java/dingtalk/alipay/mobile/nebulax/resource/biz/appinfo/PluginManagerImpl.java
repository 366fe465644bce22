/*
 * Resolves, downloads and installs plugin packages for a host app. A plugin whose requireVersion
 * is "*" is first swapped for the highest version held in PluginStorage. This happens before every
 * install check, download, install and path lookup, so all of them act on the same version.
 * requestPluginModel keeps a per-host record of "version,timestamp". A request for the same
 * version within one day of that record reuses the stored plugin. Otherwise it queries the network
 * and saves every returned model. Downloads start one request per package URL and share a counting
 * callback. Installs unzip each archive into its install path and stop at the first failure.
 */
package dingtalk.alipay.mobile.nebulax.resource.biz.appinfo;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import dingtalk.alipay.mobile.nebulax.resource.api.NXResourceNetworkProxy;
import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;
import dingtalk.alipay.mobile.nebulax.resource.biz.receiver.InternalUtils;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.PluginStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginManagerImpl implements RVPluginResourceManager {
    private static final String logTag = "NebulaX.AriverRes:PluginManagerImpl";

    //1天
    private static final long requestIntervalMillis = 86400000;

    /**
     * requireVersion为*时，使用本地已存的最高版本插件
     */
    private PluginModel findAvailablePluginModel(PluginModel pluginModel) {
        if (!"*".equals(pluginModel.getRequireVersion())) {
            return pluginModel;
        }
        PluginModel highestPlugins = PluginStorage.getInstance().getHighestPlugins(pluginModel.getAppId());
        if (highestPlugins != null) {
            RVLogger.d(logTag, "findAvailablePluginModel replace version: " + highestPlugins.getVersion() + " to " + pluginModel);
            pluginModel = highestPlugins;
        }
        return pluginModel;
    }

    /**
     * Returns a stored plugin while the rate window holds; otherwise parses the network response
     * and saves all returned models. The rate record lives in the KV store under hostAppId with
     * the key "requestPluginModel_" plus the plugin id.
     */
    public PluginModel requestPluginModel(String hostAppId, String pluginId, String requiredVersion) {
        String requestPluginRate = RVProxy.get(KVStorageProxy.class).getString(hostAppId,
                "requestPluginModel_" + pluginId);
        RVLogger.d(logTag, "requestPluginModel got rate: " + requestPluginRate);

        // A non-null result means the same version was requested less than a day ago and is still
        // stored, so no network call is made.
        PluginModel pluginModel = getRateLimitedPlugin(pluginId, requiredVersion, requestPluginRate);
        if (pluginModel != null) {
            return pluginModel;
        }

        String pluginInfo = RVProxy.get(NXResourceNetworkProxy.class).requestPluginInfo(hostAppId, pluginId, requiredVersion);
        RVLogger.d(logTag, "requestPluginModel hostAppId: " + hostAppId + " pluginId: " + pluginId
                + " requiredVersion: " + requiredVersion + " result: " + pluginInfo);
        // An empty response, unparseable JSON or an empty "plugins" array all return null, and
        // neither the rate record nor the model list is written.
        if (TextUtils.isEmpty(pluginInfo)) {
            return null;
        }

        JSONObject object = JSONUtils.parseObject(pluginInfo);
        if (object == null) {
            return null;
        }
        JSONArray availablePlugins = JSONUtils.getJSONArray(object, "plugins", null);

        if (availablePlugins == null || availablePlugins.size() == 0) {
            return null;
        }
        int length = availablePlugins.size();
        List<PluginModel> availablePlugModelList = new ArrayList<>();
        // Unlike NebulaAppUpdater, there is no scene filter here: every parsed entry with an appId
        // is saved.
        for (int i = 0; i < length; i++) {
            try {
                //防止一个插件json字段有问题，导致parse崩溃，其他插件也无法使用
                PluginModel tmpPluginModel = JSONUtils.parseObject(availablePlugins.getString(i).getBytes(), PluginModel.class);
                if (tmpPluginModel != null && tmpPluginModel.getAppId() != null) {
                    availablePlugModelList.add(tmpPluginModel);
                    // pluginModel is null at this point because the rate check failed. It stays
                    // null if no entry matches, and the last matching entry wins.
                    if (tmpPluginModel.getAppId().equals(pluginId)) {
                        pluginModel = tmpPluginModel;
                    }
                }

            } catch (Throwable thr) {
                RVLogger.w(logTag, "parse pluginModel error!", thr);
            }
        }

        // The record is written only when a match was found. For example, version "1.0.0" stored
        // at time 5000 gives "1.0.0,5000".
        if (pluginModel != null) {
            RVProxy.get(KVStorageProxy.class).putString(hostAppId,
                    "requestPluginModel_" + pluginId, requiredVersion + "," + System.currentTimeMillis());
        }

        //请求返回的可用插件即使没有目标插件，也需要保存，缓存后续启动
        PluginStorage.getInstance().savePluginModelList(availablePlugModelList);
        return pluginModel;
    }

    @Override
    public boolean isAvailable(AppModel appModel, List<PluginModel> pluginList) {
        // All-or-nothing: the first plugin not installed ends the check with false. An empty list
        // returns true.
        for (PluginModel pluginModel : pluginList) {
            if (!InternalUtils.isInstalled(findAvailablePluginModel(pluginModel))) {
                RVLogger.e(logTag, pluginModel.getAppId() + " is not install return");
                return false;
            }
        }
        return true;
    }

    @Override
    public void downloadPlugins(AppModel appModel, List<PluginModel> pluginList, final PluginDownloadCallback callback) {
        // Keyed by package URL, so two models sharing a URL lead to one download, and the later
        // model replaces the earlier one in the map.
        Map<String/*url*/, PluginModel> downloadPluginMap = new HashMap<String, PluginModel>();
        for (PluginModel pluginModel : pluginList) {
            pluginModel = findAvailablePluginModel(pluginModel);
            if (InternalUtils.isDownloaded(pluginModel)) {
                continue;
            } else {
                downloadPluginMap.put(pluginModel.getPackageUrl(), pluginModel);
            }
        }
        // When everything is already downloaded, success is reported at once and no callback
        // object is created; a null callback is tolerated.
        if (downloadPluginMap.isEmpty()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // One callback instance is shared by all downloads, and its counter starts at the
            // number of distinct URLs.
            MyPackageDownloadCallback downloadCallback = new MyPackageDownloadCallback(downloadPluginMap, callback);
            for (PluginModel pluginModel : downloadPluginMap.values()) {
                startPackageDownload(pluginModel, downloadCallback);
            }
        }
    }

    /**
     * package下载接口
     */
    private void startPackageDownload(PluginModel pluginModel, PackageDownloadCallback packageDownloadCallback) {
        if (pluginModel != null) {
            PackageDownloadRequest downloadRequest = new PackageDownloadRequest();
            downloadRequest.setAppId(pluginModel.getAppId());
            downloadRequest.setVersion(pluginModel.getVersion());
            downloadRequest.setDownloadUrl(pluginModel.getPackageUrl());
            downloadRequest.setIsUrgentResource(true);
            File fileDest = InternalUtils.getDownloadFile(pluginModel);
            downloadRequest.setFileName(fileDest.getName());
            downloadRequest.setFilePath(fileDest.getAbsolutePath());
            PackageDownloader.getInstance().download(downloadRequest, packageDownloadCallback);
        }
    }

    @Override
    public void installPlugins(AppModel appModel, List<PluginModel> pluginList, PluginInstallCallback callback) {
        // Plugins install in list order. The first failure reports onSingleFailed and then
        // onFailed with code 0 and returns, and plugins installed before it stay installed.
        for (PluginModel pluginModel : pluginList) {
            pluginModel = findAvailablePluginModel(pluginModel);
            boolean installResult = installPlugin(pluginModel);
            if (!installResult) {
                RVLogger.e(logTag, "installPlugins error on " + pluginModel);
                if (callback != null) {
                    callback.onSingleFailed(pluginModel, 0, "installFailed!");
                    callback.onFailed(0, "installFailed!");
                }
                return;
            }
        }
        if (callback != null) {
            // Success is reported with a null argument after every plugin installs or was already
            // installed.
            callback.onSuccess(null);
        }
    }

    /**
     * Returns true when the plugin is already installed or its downloaded archive unzips into a
     * valid install. Returns false for a null model, a missing archive, a failed unzip or any
     * thrown error.
     */
    private boolean installPlugin(PluginModel pluginModel) {
        if (pluginModel == null) {
            return false;
        }

        try {
            if (InternalUtils.isInstalled(pluginModel)) {
                RVLogger.w(logTag, pluginModel.getAppId() + " is install return");
                return true;
            }

            File filePath = InternalUtils.getDownloadFile(pluginModel);
            String installPath = InternalUtils.getInstallPath(pluginModel);
            RVLogger.d(logTag, "installApp filePath:" + filePath);
            if (filePath.exists()) {
                long spendTime = System.currentTimeMillis();
                // Any existing install directory is removed first so that the unzip starts from an
                // empty directory.
                if (FileUtils.exists(installPath)) {
                    FileUtils.delete(installPath);
                }
                boolean unZipResult = ZipUtils.unZip(filePath.getAbsolutePath(), installPath);
                RVLogger.d(logTag,
                        "installApp " + pluginModel.getAppId() + " unzip (" + unZipResult + ") " + installPath + " spend " + (System.currentTimeMillis() - spendTime));
                //解压失败，或者解压后仍未安装成功
                if (!unZipResult || !InternalUtils.isInstalled(pluginModel)) {
                    RVLogger.e(logTag, "H5_APP_UNZIP" + " fail !unZipResult || !installPathExist() return false");
                    FileUtils.delete(installPath);
                    FileUtils.delete(filePath);
                    return false;
                }
                //解压完成后删除文件压缩包
                FileUtils.delete(filePath);
            } else {
                // No archive at the download path means nothing to install; installPlugins then
                // reports a failure.
                return false;
            }
            return true;
        } catch (Throwable t) {
            // Any error during install clears both the install directory and the archive, then
            // falls through to return false.
            RVLogger.e(logTag, "installPlugin " + pluginModel + " error!", t);
            FileUtils.delete(InternalUtils.getInstallPath(pluginModel));
            FileUtils.delete(InternalUtils.getDownloadFile(pluginModel));
        }
        return false;
    }

    @Override
    public String getInstallPath(AppModel appModel, PluginModel pluginModel) {
        // Null in gives null out. Otherwise the path is computed for the resolved version, so "*"
        // maps to the highest stored version's directory.
        if (pluginModel == null) {
            return null;
        }
        pluginModel = findAvailablePluginModel(pluginModel);

        String installPath = InternalUtils.getInstallPath(pluginModel);

        if (NXResourceUtils.isDebug()) {
            RVLogger.d(logTag, "getInstalledPath: " + pluginModel.getAppId() + " " + pluginModel.getVersion() + " " + installPath);
        }
        return installPath;
    }

    /**
     * 根据本地缓存判断，是否达到请求限流
     */
    private PluginModel getRateLimitedPlugin(String pluginId, String requiredVersion, String requestPluginRate) {
        if (requestPluginRate == null || requestPluginRate.length() == 0) {
            return null;
        }

        String[] rateSegment = requestPluginRate.split(",");
        if (rateSegment.length < 2) {
            return null;
        }
        String versionRecord = rateSegment[0];
        long timeRecord = Long.valueOf(rateSegment[1]).longValue();
        if (TextUtils.equals(requiredVersion, versionRecord)) {
            long deltaTime = System.currentTimeMillis() - timeRecord;
            if (deltaTime > requestIntervalMillis) {
                RVLogger.d(logTag, "requestPluginModel out of req rate, just request!");
                return null;
            } else {
                PluginModel requiredPlugin = PluginStorage.getInstance().getRequiredPlugin(pluginId, requiredVersion);
                if (requiredPlugin != null) {
                    RVLogger.d(logTag, "requestPluginModel in req rate, just use requiredVersion: " + requiredVersion);
                    return requiredPlugin;
                } else {
                    RVLogger.d(logTag, "requestPluginModel in req rate, but not found version: " + requiredVersion);
                }
            }
        }
        return null;
    }


    @Override
    public void savePluginModelList(List<PluginModel> pluginModelList) {
        // Delegates straight to PluginStorage, the same store that requestPluginModel writes to.
        PluginStorage.getInstance().savePluginModelList(pluginModelList);
    }

    @Override
    public PluginModel getRequiredPlugin(String pluginId, String requiredVersion) {
        //没有宿主应用时以"-1"作为hostAppId
        return this.requestPluginModel("-1", pluginId, requiredVersion);
    }

    /**
     * Merges the per-URL results of one downloadPlugins call into a single PluginDownloadCallback.
     */
    static class MyPackageDownloadCallback implements PackageDownloadCallback {

        private Map<String/*packageUrl*/, PluginModel> pluginMap;
        /**
         * Remaining downloads. Only onFinish decrements it, so onSuccess fires only after every
         * URL has finished.
         */
        private AtomicInteger downloadCount;
        private PluginDownloadCallback downloadCallback;

        MyPackageDownloadCallback(Map<String, PluginModel> pluginMap, PluginDownloadCallback downloadCallback) {
            this.pluginMap = pluginMap;
            this.downloadCount = new AtomicInteger(this.pluginMap.size());
            this.downloadCallback = downloadCallback;
        }

        @Override
        public void onCancel(String downloadURL) {
            // A cancel is reported as a failure with code 0.
            onFailed(downloadURL, 0, "userCanceled!");
        }

        @Override
        public void onFailed(String downloadURL, int errorCode, String errorMsg) {
            RVLogger.d(logTag, "pluginDownload onFailed: " + downloadURL + ", count: " + downloadCount
                    + ", code: " + errorCode + ", msg: " + errorMsg);
            if (!TextUtils.isEmpty(downloadURL)) {
                PluginModel pluginModel = pluginMap.get(downloadURL);
                if (downloadCallback != null) {
                    downloadCallback.onSingleFailed(pluginModel, errorCode, errorMsg);
                }
            }
            if (downloadCallback != null) {
                downloadCallback.onFailed(errorCode, errorMsg);
            }
        }

        @Override
        public void onFinish(String downloadURL) {
            RVLogger.d(logTag, "pluginDownload onFinish: " + downloadURL + ", count: " + downloadCount);
            // decrementAndGet is atomic, so finishes on different threads each count once and
            // exactly one of them reaches zero and reports success.
            if (downloadCount.decrementAndGet() == 0) {
                if (downloadCallback != null) {
                    downloadCallback.onSuccess();
                }
            }
        }


        @Override
        public void onPrepare(String downloadURL) {
            //ignored
        }


        @Override
        public void onProgress(String downloadURL, int total) {
            //ignored
        }


    }
}
