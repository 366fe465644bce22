/*
 * Runs app updates and plugin updates for the resource layer. For an app update, every requested
 * app id is protected in AppInfoStorage on the calling thread. The lazily created AppUpdater then
 * does the work, and the ids are unprotected however it ends. That work runs either on a pool
 * chosen by the force flag or inline when the caller is already on an urgent-style pool and a
 * config switch allows it. A plugin update runs on the calling thread. The network proxy returns
 * JSON whose "plugins" array is parsed entry by entry. The entry matching the requested id goes to
 * the callback, and online-scene entries are saved through RVPluginResourceManager.
 */
package dingtalk.alipay.mobile.nebulax.resource.biz.appinfo;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import dingtalk.alipay.mobile.nebulax.resource.api.NXResourceNetworkProxy;
import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NebulaAppUpdater implements IAppUpdater {
    private static final String logTag = "NebulaX.AriverRes:NebulaAppUpdater";

    /**
     * Created on first use by getAppUpdater and then shared by every update call made on this
     * instance.
     */
    private AppUpdater appUpdater = null;

    /**
     * Synchronized so that two pool threads making the first call at the same time still end up
     * sharing a single AppUpdater.
     */
    private synchronized AppUpdater getAppUpdater() {
        if (appUpdater == null) {
            appUpdater = new AppUpdater();
        }
        return appUpdater;
    }

    @Override
    public void updateApp(final UpdateAppParam param, final UpdateAppCallback callback) {
        // Forced updates go to the URGENT pool and all others to the NETWORK pool; this choice
        // also gates the inline path below.
        ExecutorType executorType;
        if (param.isForce()) {
            executorType = ExecutorType.URGENT;
        } else {
            executorType = ExecutorType.NETWORK;
        }
        // Only the keys of the request map are used; a null map gives an empty set, so nothing is
        // protected or unprotected.
        final Set<String> apps = new HashSet<String>();
        if (param.getRequestApps() != null) {
            apps.addAll(param.getRequestApps().keySet());
        }
        // Protection is applied before scheduling, so the apps are already protected while the
        // task waits in a pool queue; runUpdateApp releases them.
        for (String appId : apps) {
            AppInfoStorage.getInstance().protectApp(appId);
        }

        // All three conditions must hold. For example, a forced update called from an
        // URGENT_DISPLAY thread with the config value "yes" runs right here. The same call with
        // any other config value is posted to the URGENT pool, as is a non-forced update.
        String currentScheduleType = ExecutorUtils.getCurrentScheduleType();
        //目标线程池为urgent，当前已在指定模块或urgent调度中，且同步开关打开时，直接在当前线程运行，不要切换线程池
        if (executorType == ExecutorType.URGENT && (TextUtils.equals(currentScheduleType, "BIZ_SPECIFIC")
                || TextUtils.equals(currentScheduleType, "URGENT")
                || TextUtils.equals(currentScheduleType, "URGENT_DISPLAY"))
                && TextUtils.equals(NXResourceUtils.getConfigValue("nebulax_app_updater_sync"), "yes")) {
            RVLogger.d(logTag, "currentScheduleType =" + currentScheduleType + ", target executor is urgent。sync run");
            runUpdateApp(param, callback, apps);
            return;
        }

        // On this path updateApp returns before the update runs, and the callback fires later on
        // the pool thread.
        ExecutorUtils.execute(executorType, new Runnable() {
            @Override
            public void run() {
                runUpdateApp(param, callback, apps);
            }
        });
    }

    /**
     * Wraps AppUpdater.updateApp in a trace section. The unprotect loop and the trace end run
     * in a finally block. On UpdateAppException the exception goes to the callback, when one is
     * given, and is logged.
     */
    private void runUpdateApp(final UpdateAppParam param, final UpdateAppCallback callback, final Set<String> apps) {
        RVTraceUtils.traceBeginSection("NXAppUpdater_updateApp");
        try {
            getAppUpdater().updateApp(param, callback);
        } catch (UpdateAppException ex) {
            if (callback != null) {
                callback.onError(ex);
            }
            RVLogger.e(logTag, "updateRun ex : " + ex.getMessage());
        } finally {
            for (String appId : apps) {
                AppInfoStorage.getInstance().unProtectApp(appId);
            }
            RVTraceUtils.traceEndSection("NXAppUpdater_updateApp");
        }
    }

    @Override
    public void updatePlugin(UpdatePluginParam param, final UpdatePluginCallback callback) {
        // No thread switch happens here, so the network request and the save both run on the
        // caller's thread.
        requestPluginUpdate(param, callback);
    }

    private void requestPluginUpdate(final UpdatePluginParam param,
                                     final UpdatePluginCallback callback) {
        String hostAppId = param.getHostAppId();
        String pluginId = param.getPluginId();
        String requiredVersion = param.getRequiredVersion();
        AppInfoScene appInfoScene = AppInfoScene.ONLINE;
        if (param.getApp() != null) {
            AppInfoScene.extractScene(param.getApp().getStartParams());
        }

        // A null or empty response ends with error code "1" before any parsing.
        String pluginInfo = RVProxy.get(NXResourceNetworkProxy.class).requestPluginInfo(hostAppId, pluginId, requiredVersion);
        RVLogger.d(logTag, "requestPluginModel hostAppId: " + hostAppId + " pluginId: " + pluginId
                + " requiredVersion: " + requiredVersion + " result: " + pluginInfo);
        if (TextUtils.isEmpty(pluginInfo)) {
            callback.onError(new UpdateAppException("1", "rpc result pluginInfo = null"));
            return;
        }

        JSONObject object = JSONUtils.parseObject(pluginInfo);
        if (object == null) {
            callback.onError(new UpdateAppException("1", "parseObject pluginInfo = null"));
            return;
        }


        PluginModel mainPlugin = null;
        // When the array is missing or empty, the error message is the response's "resultMsg", or
        // "no pluginModel" if that field is absent.
        JSONArray availablePlugins = JSONUtils.getJSONArray(object, "plugins", null);

        if (availablePlugins == null || availablePlugins.size() == 0) {
            String errMsg = JSONUtils.getString(object, "resultMsg", "no pluginModel");
            callback.onError(new UpdateAppException("1", errMsg));
            return;
        }
        int length = availablePlugins.size();
        List<PluginModel> availablePlugModelList = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            try {
                //防止一个插件json字段有问题，导致parse崩溃，其他插件也无法使用
                PluginModel pluginModel = JSONUtils.parseObject(availablePlugins.getString(i).getBytes(), PluginModel.class);
                // Entries without an appId are dropped. If several entries carry the requested id,
                // the last one wins.
                if (pluginModel != null && pluginModel.getAppId() != null) {
                    if (pluginModel.getAppId().equals(pluginId)) {
                        mainPlugin = pluginModel;
                    }
                    // An entry is kept when its scene is empty or equals "ONLINE" in any case, so
                    // "online" is saved and any other value is skipped. The match is taken before
                    // this filter, so a matching non-online plugin still reaches the callback but
                    // is not saved.
                    if (!TextUtils.isEmpty(pluginModel.getPluginScene()) && (!"ONLINE".equalsIgnoreCase(pluginModel.getPluginScene()))) {
                        RVLogger.d(logTag, "not save plugin because of pluginScene = " + pluginModel.getPluginScene());
                    } else {
                        availablePlugModelList.add(pluginModel);
                    }
                }

            } catch (Throwable e) {
                RVLogger.w(logTag, "parse pluginModel error!", e);
            }
        }

        //请求返回的可用插件即使没有目标插件，也需要保存，缓存后续启动
        callback.onSuccess(mainPlugin);
        RVProxy.get(RVPluginResourceManager.class).savePluginModelList(availablePlugModelList);
    }
}
