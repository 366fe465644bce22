/*
 * Decides whether a mini app is forced into the developer container, and lets a developer helper
 * page change that choice. isForceDevAriver reads a persisted global mode (DEV_GLOBAL_CONFIG) and
 * a JSON map of appId to boolean (DEV_GLOBAL_CONFIG_INFO) from PreferenceStore. setDevAppConfig
 * writes both, after first closing background tasks in the task manager the change affects.
 * generateUpgradeItem builds a drop-menu entry for eligible users, and
 * navToContainerUpgradeDevSetting opens the helper page for the current appId. Developer identity
 * comes from the first entry of a "roles" array in a cloud setting.
 */
package com.alibaba.lightapp.runtime.ariver.manager;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.miniapp.view.NavViewDropMenuAdapter;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import taurus.JsonUtils3;
import taurus.PreferenceStore;
import taurus.StringUtils2;

/**
 * <p/>
 * android miniapp navigationbar developer mode support
 */
public class TheOneDeveloperSupportManager {
    private static final String TAG = "Ariver:TheOneDeveloperSupportManager";
    private static final String CLOUD_SETTING_MODULE = "hybrid";
    private static final String CLOUD_SETTING_KEY = "miniapp_user_setting";
    private static final String CLOUD_SETTING_DEV_KEY = "roles";
    private static final String CLOUD_SETTING_DEV_VALUE = "developer";
    /**
     * pages/miniappIndex/miniappIndex
     */
    private static final String CONTAINER_UPGRADE_SETTING_BASE_PAGE = "pages/miniappIndex/miniappIndex";

    /**
     * Debug 菜单项的 id,改为其他不冲突的整形
     */
    public static final int SHOW_CONTAINER_UPGRADE = 7;
    /**
     * 小开发助手id
     */
    private static final String CONTAINER_UPGRADE_SETTING_BASE_URL = "dingtalk://dingtalkclient/" +
            "action/open_mini_app?miniAppId=2019062165593750";


    /**
     * Persisted int holding one of the four DEV_GLOBAL_CONFIG_* modes below. It stays DEFAULT
     * until the first qualifying check or an explicit setDevAppConfig call.
     */
    private static final String DEV_GLOBAL_CONFIG = "the_one_dev_glabal_config";
    /**
     * Persisted JSON object string that maps each configured appId to a boolean. Only a true value
     * forces that app in isForceDevAriver.
     */
    private static final String DEV_GLOBAL_CONFIG_INFO = "the_one_dev_app_config_info";
    private static final String DEV_APP_CONFIG_KEY = "appConfig";
    private static final String DEV_GLOBAL_CONFIG_KEY = "globalConfig";
    /**
     * DEFAULT means no choice has been made yet. DEFAULT and MANUAL defer to the caller's server
     * flag; OFF and ON use the per-app map, and ON also forces every app.
     */
    private static final int DEV_GLOBAL_CONFIG_DEFAULT = 0;
    private static final int DEV_GLOBAL_CONFIG_OFF = 1;
    private static final int DEV_GLOBAL_CONFIG_ON = 2;
    private static final int DEV_GLOBAL_CONFIG_MANUAL = 3;


    /**
     * Created lazily under the class lock in getInstance, so every caller shares one instance.
     */
    private static TheOneDeveloperSupportManager sInstance = null;
    /**
     * Overwritten by isConsiderDevIdentify on each evaluation, so they keep the last result.
     */
    private boolean isDeveloper = false;
    private boolean isSVip = false;

    private TheOneDeveloperSupportManager() {
    }

    public static synchronized TheOneDeveloperSupportManager getInstance() {
        if (sInstance == null) {
            sInstance = new TheOneDeveloperSupportManager();
        }
        return sInstance;
    }

    /**
     * Returns true when the app should run in the developer container. With stored mode 0 and a
     * qualifying developer, it writes 2 and returns true. Mode 0 otherwise, or mode 3, returns
     * isArServerOpen. Mode 2 returns true. Mode 1 returns true only if the map holds appId ->
     * true. Any other stored value also falls to the last branch and behaves like 1.
     */
    public boolean isForceDevAriver(String appId, boolean isArServerOpen) {
        boolean isDev = false;
        int globalConfig = PreferenceStore.getInt(DEV_GLOBAL_CONFIG, DEV_GLOBAL_CONFIG_DEFAULT);
        if (globalConfig == DEV_GLOBAL_CONFIG_DEFAULT && isConsiderDevIdentify()) {
            // Persisting ON makes the identity check a one-time step: later calls take the last
            // branch and return true even if the cloud role is later removed.
            PreferenceStore.putInt(DEV_GLOBAL_CONFIG, DEV_GLOBAL_CONFIG_ON);
            return true;
        } else if (globalConfig == DEV_GLOBAL_CONFIG_DEFAULT) {
            return isArServerOpen;
        } else if (globalConfig == DEV_GLOBAL_CONFIG_MANUAL) {
            return isArServerOpen;
        } else {
            boolean isForceAriverMode = globalConfig == DEV_GLOBAL_CONFIG_ON;
            boolean isAppForceAriverMode = checkAppConfigStatus(appId);
            if (isForceAriverMode || isAppForceAriverMode) {
                isDev = true;
            }
        }
        return isDev;
    }

    /**
     * 设置小开发助手全局开关配置以及app调试开关配置
     *
     * @param globalConfig 小开发助手全局开关配置，小于0时不保存
     * @param appId        要单独配置容器的应用
     * @param isMiniApp    true重量级容器，false轻应用容器
     */
    public void setDevAppConfig(int globalConfig, String appId, boolean isMiniApp) {
        // Must run before the put below, because it compares the new value with the stored one.
        // Writing first would make them equal and skip closing tasks.
        checkGlobalConfigChange(globalConfig);
        // Runs on every call, including calls with an empty appId that is not saved below.
        checkAppConfigChange(appId, isMiniApp);
        // A negative globalConfig leaves the stored mode untouched, so a caller can change only
        // the per-app entry.
        if (globalConfig >= 0) {
            PreferenceStore.putInt(DEV_GLOBAL_CONFIG, globalConfig);
        }
        // 判断appConfig是否已经存在,如果存在需要覆盖
        String appConfigStr = PreferenceStore.getString(DEV_GLOBAL_CONFIG_INFO);
        JSONObject finalConfigJSONObj = null;
        // An empty appId skips the map update. A missing or unparsable stored string starts a
        // fresh map instead of failing.
        if (!TextUtils.isEmpty(appId)) {
            if (TextUtils.isEmpty(appConfigStr)) {
                finalConfigJSONObj = new JSONObject();
            } else {
                finalConfigJSONObj = JsonUtils3.parseJSONObject(appConfigStr);
                if (null == finalConfigJSONObj) {
                    finalConfigJSONObj = new JSONObject();
                }
            }
            if (finalConfigJSONObj.containsKey(appId)) {
                finalConfigJSONObj.remove(appId);
            }
            // Example: with stored {"a":false}, a call with appId "a" and isMiniApp true saves
            // {"a":true}.
            finalConfigJSONObj.put(appId, isMiniApp);
            PreferenceStore.putString(DEV_GLOBAL_CONFIG_INFO, finalConfigJSONObj.toJSONString());
        }
    }

    /**
     * 获取当前的调试配置
     */
    public String getDevAppConfig() {
        int globalConfig = 0;
        String result = "";
        // Combines both settings into one string, e.g. {"appConfig":{"a":true},"globalConfig":2}.
        // Any exception while parsing or building yields the empty string.
        try {
            JSONObject appConfigFinalJSONObj = new JSONObject();
            Object appConfig = JSONObject.parse(PreferenceStore.getString(DEV_GLOBAL_CONFIG_INFO, ""));
            appConfigFinalJSONObj.put(DEV_APP_CONFIG_KEY, appConfig);
            appConfigFinalJSONObj.put(DEV_GLOBAL_CONFIG_KEY, PreferenceStore.getInt(DEV_GLOBAL_CONFIG, globalConfig));
            result = appConfigFinalJSONObj.toJSONString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 创建升级容器的来C端的按钮
     */
    public NavViewDropMenuAdapter.Item generateUpgradeItem(Activity activity, Bundle params, boolean isNewDropViewItem) {
        // Null here means no menu entry; it is returned for missing inputs or when the gates below
        // fail.
        if (activity == null || params == null) {
            return null;
        }

        // 支持切换容器
        if (MiniAppUtil.isSupportDebugContainer()) {
            // When the debug container is supported, the entry is always returned, skipping the
            // gray switch and launch-source checks below. The new-style item also carries an
            // icon-font string resource.
            if (isNewDropViewItem) {
                return new NavViewDropMenuAdapter.Item(SHOW_CONTAINER_UPGRADE,
                        activity.getString(R.string.miniapp_nav_drop_item_container_upgrade),
                        R.drawable.miniapp_nav_drop_item_upgrade, R.string.icon_upgrade);
            } else {
                return new NavViewDropMenuAdapter.Item(SHOW_CONTAINER_UPGRADE,
                        activity.getString(R.string.miniapp_nav_drop_item_container_upgrade),
                        R.drawable.nav_more_drop_item_show_upgrade);
            }
        }

        // Otherwise the entry needs this gray switch to be open.
        if (!RuntimeGrayReleaseManager.getInstance().isGrayOpen("g_v510_minidev_rvr_entrance_android")) {
            return null;
        }
        String launcherType = params.getString("source");
        // Passes for launches whose "source" is "debug" or "trial", or for any launch by a user
        // whose first cloud role is developer and who is not treated as SVIP. For example, source
        // "normal" from a plain user returns null.
        if (!TextUtils.equals(launcherType, "debug") && !TextUtils.equals(launcherType, "trial")
                && !(checkDeveloperIdentify() && !isSVipUser())) {
            return null;
        }
        if (isNewDropViewItem) {
            return new NavViewDropMenuAdapter.Item(SHOW_CONTAINER_UPGRADE,
                    activity.getString(R.string.miniapp_nav_drop_item_container_upgrade),
                    R.drawable.miniapp_nav_drop_item_upgrade, R.string.icon_upgrade);
        } else {
            return new NavViewDropMenuAdapter.Item(SHOW_CONTAINER_UPGRADE,
                    activity.getString(R.string.miniapp_nav_drop_item_container_upgrade),
                    R.drawable.nav_more_drop_item_show_upgrade);
        }
    }

    /**
     * Opens the helper mini app at its index page, passing this app's id. With appId "abc", the
     * value "pages/miniappIndex/miniappIndex?miniAppId=abc" is appended as the "page" query
     * parameter. Uri.Builder percent-encodes it, so its own ? and = stay inside that one
     * parameter.
     */
    public void navToContainerUpgradeDevSetting(H5Page h5page) {
        if (h5page == null) {
            RVLogger.d(TAG, "navToContainerUpgradeDevSetting but h5 page is null");
            return;
        }
        String appId = H5Utils.getString(h5page.getParams(), "appId");
        if (TextUtils.isEmpty(appId)) {
            RVLogger.d(TAG, "navToContainerUpgradeDevSetting but app id is null");
            return;
        }
        Bundle bundle = new Bundle();
        String pagePath = StringUtils2.concat(new String[]{CONTAINER_UPGRADE_SETTING_BASE_PAGE, "?", "miniAppId=", appId});
        Uri uri = Uri.parse(CONTAINER_UPGRADE_SETTING_BASE_URL);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("page", pagePath);
        bundle.putString("url", builder.build().toString());
        // Navigation starts from the top activity tracked by TheOneContainerTaskManager, not from
        // the activity that holds h5page.
        Activity activity = TheOneContainerTaskManager.getInstance().getTopActivity();
        RuntimeNavigator.open(activity, bundle);
    }


    /**
     * Acts only when a non-negative value differs from the stored one. Switching to ON closes
     * background tasks in TheOneContainerTaskManager; any other new value closes them in
     * TheOneContainerTaskManager.
     */
    private void checkGlobalConfigChange(int configValue) {
        int globalConfig = PreferenceStore.getInt(DEV_GLOBAL_CONFIG, DEV_GLOBAL_CONFIG_DEFAULT);
        if (globalConfig != configValue && configValue >= 0) {
            if (configValue == DEV_GLOBAL_CONFIG_ON) {
                TheOneContainerTaskManager.getInstance().finishAndRemoveBackgroundMiniTasks();
            } else {
                TheOneContainerTaskManager.getInstance().finishAndRemoveBackgroundMiniTasks();
            }
        }
    }

    /**
     * isMiniApp picks which task manager closes the background tasks of appId.
     */
    private void checkAppConfigChange(String appId, boolean isMiniApp) {
        if (isMiniApp) {
            TheOneContainerTaskManager.getInstance().finishAndRemoveBackgroundMiniTasks(appId);
        } else {
            TheOneContainerTaskManager.getInstance().finishAndRemoveBackgroundMiniTasks(appId);
        }
    }

    /**
     * Only the first element of "roles" counts: {"roles":["developer","x"]} gives true, but
     * {"roles":["x","developer"]} gives false. A missing setting, an unparsable value, or a
     * missing or empty array all give false.
     */
    private boolean checkDeveloperIdentify() {
        CloudSettingService cloudSettingService = IMEngine.getIMService(CloudSettingService.class);
        CloudSetting cloudSetting = cloudSettingService.getSetting(CLOUD_SETTING_MODULE, CLOUD_SETTING_KEY);
        if (cloudSetting != null) {
            String extension = cloudSetting.getValue();
            JSONObject obj = JSONObject.parseObject(extension);
            if (obj == null) {
                return false;
            }
            JSONArray data = obj.getJSONArray(CLOUD_SETTING_DEV_KEY);
            if (data == null) {
                return false;
            }
            int size = data.size();
            if (size > 0) {
                String role = data.getString(0);
                return TextUtils.equals(role, CLOUD_SETTING_DEV_VALUE);
            }
        }
        return false;
    }

    /**
     * Always false in debug running mode, so SVIP status never blocks developer features there.
     * Otherwise the result is the gray switch.
     */
    private boolean isSVipUser() {
        //非Debug模式就走SVIP方案
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return false;
        } else {
            return RuntimeGrayReleaseManager.getInstance().isGrayOpen("client_judge_svip_common");
        }
    }

    /**
     * Returns false for an empty appId, an empty or unparsable stored map, or an appId absent from
     * the map, since getBooleanValue yields false for a missing key.
     */
    private boolean checkAppConfigStatus(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        String defaultJSONObj = PreferenceStore.getString(DEV_GLOBAL_CONFIG_INFO);
        if (TextUtils.isEmpty(defaultJSONObj)) {
            return false;
        }
        JSONObject configJso = JsonUtils3.parseJSONObject(defaultJSONObj);
        if (configJso == null) {
            return false;
        }
        return configJso.getBooleanValue(appId);
    }

    /**
     * All three must hold: the developer role, not SVIP, and the enable-by-default gray switch.
     * Only isForceDevAriver calls this, and only while the stored mode is DEFAULT.
     */
    private boolean isConsiderDevIdentify() {
        isDeveloper = checkDeveloperIdentify();
        isSVip = isSVipUser();
        boolean isConsiderUserType = RuntimeGrayReleaseManager.getInstance().isGrayOpen("g_v510_minidev_rvr_enablebydefault_android");
        return isDeveloper && !isSVip && isConsiderUserType;
    }

}
