/*
 * Prepares a mini-app's resources by app id through the launcher's prepare pipeline and reports
 * the outcome to a Callback of AppModel. The full prepare overload builds an app record, then a
 * prepare context from it, then a controller whose PrepareCallbackV2 maps pipeline events onto the
 * callback. Under the "ga_6545x_opt_offline_res_android" gray switch, success comes from
 * packageAvailable, which then runs checkPresetApp to unzip and register a bundled preset package
 * when the resource manager reports the app unavailable. Separately, tryInstallPreset walks the
 * fixed PRESET_PACKAGE ids and installs a preset on a background thread when the installed copy
 * compares lower or is unavailable.
 */
package com.alibaba.lightapp.runtime.webview.offline;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallbackParam;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareData;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.lightapp.runtime.ariver.TheOneLauncher;
import com.alibaba.lightapp.runtime.ariver.callback.TheOnePrepareCallback;
import com.alibaba.lightapp.runtime.ariver.controller.TheOnePrepareController;
import com.alibaba.lightapp.runtime.ariver.resource.PrepareCallbackV2;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.wukong.Callback;

import dingtalk.alipay.mobile.nebulax.resource.biz.receiver.InternalUtils;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppStatusStorage;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import taurus.ActivityUtils;

/**
 * H5 预加载管理类
 */
public class H5OfflineResHandler {
    private static final String TAG = "H5OfflineResHandler";

    /**
     * Codes passed to Callback.onException: 20001 when context is null or appId is empty, 20000
     * when prepareController.start() throws.
     */
    public static final String PREPARE_ERROR_CODE_UNKNOWN = "20000";
    public static final String PREPARE_ERROR_CODE_APPID_NULL = "20001";

    /**
     * App ids that tryInstallPreset checks against bundled presets; filled once by the static
     * block below, and nothing in the shown code changes it afterwards.
     */
    private static final Set<String> PRESET_PACKAGE = new HashSet<>();
    static {
        PRESET_PACKAGE.add("5000000004515295");
    }

    /**
     * 走 app 化下载
     */
    public static void prepare(Context context, String appId, Callback<AppModel> cb) {
        // Both shorter overloads pass nulls, which the full overload replaces with empty bundles.
        prepare(context, appId, null, null, cb);
    }

    public static void prepare(Context context, String appId, Bundle startParam, Callback<AppModel> cb) {
        prepare(context, appId, startParam, null, cb);
    }

    public static void prepare(Context context, String appId, Bundle startParam, Bundle apTnetParams, Callback<AppModel> cb) {
        // Validation happens before any launcher object is created, so a rejected call returns
        // with no side effects other than the callback.
        if (context == null || TextUtils.isEmpty(appId)) {
            if (cb != null) {
                cb.onException(PREPARE_ERROR_CODE_APPID_NULL, "context or miniAppId null");
            }
            return;
        }
        // Empty bundles are substituted so createAppRecord and the controller never receive null
        // parameters.
        if (startParam == null) {
            startParam = new Bundle();
        }
        if (apTnetParams == null) {
            apTnetParams = new Bundle();
        }
        // Order matters: the prepare context is built from this record, and TheOnePrepareCallback
        // receives both, so all three describe the same app id.
        final RVAppRecord appRecord = TheOneLauncher.getInstance().createAppRecord(appId, startParam, apTnetParams);
        PrepareContext prepareContext = TheOneLauncher.getInstance().createPrepareContext(context, appRecord);
        PrepareController prepareController = new TheOnePrepareController(prepareContext,
                new TheOnePrepareCallback(appRecord, prepareContext, new PrepareCallbackV2() {
                    @Override
                    public void prepareAbort() {
                        if (cb != null)
                            cb.onException("-1", "prepareAbort");
                    }

                    @Override
                    public void prepareFail(PrepareData data, PrepareException error) {
                        MiniLogger.traceTask(TAG, "prepareFail: ", data, " error=", error.getMessage());

                        // 如果没异常，就不用回调了
                        if (error != null && TextUtils.equals(error.getCode(), "6") && TextUtils.equals(error.getMessage(), "url and page both null!")) {
                            return;
                        }

                        if (cb != null)
                            cb.onException(error.getCode(), error.getMessage());
                    }

                    @Override
                    public void packageAvailable(final AppModel appModel) {
                        // When the gray switch is off, success is reported from startApp instead;
                        // when on, onSuccess fires here and checkPresetApp may then call onSuccess
                        // or onException again, so the callback can be invoked twice.
                        if (!SwitchManager.isGrayOpen("ga_6545x_opt_offline_res_android")){
                            return;
                        }
                        if (cb != null) {
                            cb.onSuccess(appModel);
                        }
                        // 检测是否需要安装内置包
                        checkPresetApp(appModel, cb);
                    }

                    @Override
                    public void showLoading(boolean showLoading, EntryInfo pageEntryInfo) {
                    }

                    @Override
                    public void updateLoading(EntryInfo entryInfo) {
                    }

                    @Override
                    public void startApp(PrepareCallbackParam param) {
                        // Inverse of packageAvailable: only with the gray switch off does startApp
                        // deliver param.appInfo, and only when both cb and param are non-null.
                        if (!SwitchManager.isGrayOpen("ga_6545x_opt_offline_res_android")){
                            if (cb != null && param != null) {
                                cb.onSuccess(param.appInfo);
                            }
                        }
                    }

                    @Override
                    public void prepareFinish(PrepareData prepareData, AppModel appModel, Bundle apTnetParams, Bundle startParams) {
                    }
                }));
        // A throw from start() is logged and mapped to code 20000; it does not propagate to the
        // caller.
        try {
            prepareController.start();
        } catch (Throwable e) {
            MiniLogger.traceTask(TAG, "prepareFail: ", e.getMessage());
            if(cb != null)
                cb.onException(PREPARE_ERROR_CODE_UNKNOWN, e.getMessage());
        }
    }

    /**
     * Returns immediately: each id gets its own thread in comparePresetAppModel, and no result is
     * reported to the caller.
     */
    public static void tryInstallPreset(){
        for(final String appId: PRESET_PACKAGE){
            comparePresetAppModel(appId);
        }
    }

    /**
     * 检测是否需要安装内置包
     */
    private static void checkPresetApp(final AppModel appInfo, final Callback<AppModel> cb) {
        // With no callback nothing is checked or installed; a null model or missing resource
        // manager is reported before any background work starts.
        if (cb == null) return;
        if (appInfo == null) {
            cb.onException("-1", "appModel is null");
            return;
        }
        final RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
        if (resourceManager == null) {
            cb.onException("-1", "resourceManager is null");
            return;
        }
        // The availability check, unzip and verification run on the IO executor, so cb is invoked
        // from that worker thread, not the caller's.
        ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                try {
                    // An already available package short-circuits to success without reading the
                    // preset stream.
                    if (resourceManager.isAvailable(appInfo)) {
                        cb.onSuccess(appInfo);
                        return;
                    }
                    RVResourcePresetProxy.PresetPackage presetPackage = getPresetPackage(appInfo.getAppId());
                    if (presetPackage == null || presetPackage.getInputStream() == null) {
                        cb.onException("-1", "preset package is null");
                        return;
                    }
                    String targetPath = resourceManager.getInstallPath(appInfo);
                    // The install directory is removed first so files from an earlier install do
                    // not mix with the unzipped preset.
                    if (FileUtils.exists(targetPath)) {
                        FileUtils.delete(targetPath);
                    }
                    final File targetFile = new File(targetPath);
                    if (ZipUtils.unZip(presetPackage.getInputStream(), targetFile.getPath())) {
                        // Only a package that both unzips and verifies is recorded in
                        // AppStatusStorage with the model's app id, version and path; either
                        // failure gives the same message.
                        if (InternalUtils.verifyPackage(appInfo)) {
                            AppStatusStorage.getInstance().createOrUpdateAppInstalled(appInfo.getAppId(), appInfo.getAppVersion(), targetPath);
                            cb.onSuccess(appInfo);
                        } else {
                            cb.onException("-1", "install preset package fail");
                        }
                    } else {
                        cb.onException("-1", "install preset package fail");
                    }
                } catch (Exception e) {
                    RVLogger.e("AriverRes:ResourceManagerImpl", "error", e);

                    // 失败，删除目录
                    String targetPath = InternalUtils.getInstallDir(appInfo);
                    FileUtils.delete(targetPath);
                    cb.onException("-1", "checkPresetApp exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Looks up the bundled package by app id in the preset proxy's map; returns null for an empty
     * id, a missing proxy, a null map or an id not present.
     */
    private static RVResourcePresetProxy.PresetPackage getPresetPackage(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        RVResourcePresetProxy presetProxy = RVProxy.get(RVResourcePresetProxy.class);
        if (presetProxy == null) {
            return null;
        }
        final Map<String, RVResourcePresetProxy.PresetPackage> presetPackages = presetProxy.getPresetPackage();
        if (presetPackages == null) {
            return null;
        }
        return presetPackages.get(appId);
    }

    private static void comparePresetAppModel(final String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        // Runs on a new thread named with TAG; nothing is reported back and install errors are
        // only logged at the catch below.
        ActivityUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                // 获取预置包 model
                AppModel presetAppModel = getPresetInfo(appId);
                if (presetAppModel == null) {
                    return;
                }
                // 获取已安装的 model
                AppModel appModel = TheOneAppUtils.getAllAppModel(appId);
                RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
                // 已安装版本低于内置包或不可用时需要安装内置包
                if (AppModel.COMPARATOR.compare(appModel, presetAppModel) < 0 || !resourceManager.isAvailable(appModel)) {
                    try {
                        RVResourcePresetProxy.PresetPackage presetPackage = getPresetPackage(appId);
                        if (presetPackage == null || presetPackage.getInputStream() == null) {
                            return;
                        }
                        // The path and the recorded version come from the preset model, not the
                        // installed one, so the storage entry describes the preset.
                        String targetPath = resourceManager.getInstallPath(presetAppModel);
                        if (FileUtils.exists(targetPath)) {
                            FileUtils.delete(targetPath);
                        }
                        final File targetFile = new File(targetPath);
                        if (ZipUtils.unZip(presetPackage.getInputStream(), targetFile.getPath())) {
                            if (InternalUtils.verifyPackage(presetAppModel)) {
                                AppStatusStorage.getInstance().createOrUpdateAppInstalled(presetAppModel.getAppId(), presetAppModel.getAppVersion(), targetPath);
                            }
                        }
                    } catch (Exception e) {
                        MiniLogger.traceTask(TAG, "installPresetPackage error=", e.getMessage());
                    }
                }
            }
        });
    }
    
    /**
     * Same lookup pattern as getPresetPackage but over preset AppModel metadata; an empty map also
     * yields null.
     */
    private static AppModel getPresetInfo(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        RVResourcePresetProxy presetProxy = RVProxy.get(RVResourcePresetProxy.class);
        if (presetProxy == null) {
            return null;
        }

        final Map<String, AppModel> presetAppInfos = presetProxy.getPresetAppInfos();
        if (presetAppInfos == null || presetAppInfos.isEmpty()) {
            return null;
        }
        return presetAppInfos.get(appId);
    }

}
