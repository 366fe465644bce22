/*
 * A singleton that warms the offline H5 package cache for one built-in mini app id plus any ids
 * from a remote config list. Preloading is throttled by a persisted timestamp. onTabSelected calls
 * preload only for one home tab app id. preload checks the gray switches, then the time window,
 * then calls H5OfflineResHandler.prepare for each id. A successful prepare stamps the current time
 * so calls within expiredTime return early, while any failure clears the stamp so the next call
 * retries. Every outcome is reported to RuntimeStatistics using the code and detail pairs declared
 * here.
 */
package com.alibaba.lightapp.runtime.webview.offline;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.nav.AppLinkUtil;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.List;

import taurus.LongParser;
import taurus.JsonUtils3;
import taurus.AnrFixManager;

public enum H5OfflinePreload {

    INSTANCE;

    /**
     * Each public code is reported together with the private detail string declared next to it.
     */
    private static final String PRE_LOAD_RPC_DETAIL_SUCCESS = "success";
    public  static final String PRE_LOAD_ERROR_CODE_SUCCESS = "100";

    private static final String PRE_LOAD_RPC_DETAIL_VALID = "valid";
    public  static final String PRE_LOAD_ERROR_CODE_VALID  = "101";

    private static final String PRE_LOAD_RPC_DETAIL_ERROR_GRAY = "grayOff";
    public  static final String PRE_LOAD_ERROR_CODE_GRAY  = "10000";

    private static final String PRE_LOAD_RPC_DETAIL_ERROR_EXPIRED_TIME = "expired";
    public  static final String PRE_LOAD_ERROR_CODE_EXPIRED_TIME  = "10001";

    private static final String PRE_LOAD_RPC_DETAIL_ERROR_NO_NEED = "noNeed";
    public  static final String PRE_LOAD_ERROR_CODE_NO_NEED  = "10002";

    private static final String PRE_LOAD_RPC_DETAIL_ERROR_PREPARE_NULL = "prepareNull";
    public  static final String PRE_LOAD_ERROR_CODE_PREPARE_NULL  = "10003";

    public static final String  EXPIRED_TIME_SP_TAG = "H5OfflinePreload";
    public static final String  EXPIRED_TIME_SP_KEY = "expiredTime";

    /**
     * Filled once in the constructor, built-in id first, with no duplicate filtering, so an id
     * repeated in the config is prepared twice.
     */
    private final List<String> mNeedPreloadAppList = new ArrayList<>();
    private final List<String> mMainHomeItemAppId;
    public static final String CONFIG_H5_OFFLINE_PRELOAD_APPID= "cg_6530x_preload_app_id";
    public static final String CONFIG_H5_OFFLINE_PRELOAD_EXPIRED_TIME = "cg_6530x_preload_expired_time";

    private long lastPreloadTime;
    /**
     * The window is in milliseconds: 14,400,000 ms is 4 hours. A remote config value that parses
     * to a positive number replaces it.
     */
    private long expiredTime = 14400000L; //默认4个小时

    H5OfflinePreload() {

        mNeedPreloadAppList.add("5000000002677965");

        String jsonString = SwitchManager.getConfigStr(CONFIG_H5_OFFLINE_PRELOAD_APPID, "");
        JSONArray array = JsonUtils3.parseArray(jsonString);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                Object appId = array.get(i);
                // Only string elements of the config array are taken; numbers or objects are
                // ignored.
                if (appId instanceof String) {
                    mNeedPreloadAppList.add((String) appId);
                }
            }
        }

        mMainHomeItemAppId = new ArrayList<>();
        mMainHomeItemAppId.add("5000000000176412");

        long time = LongParser.parseLong(SwitchManager.getConfigStr(CONFIG_H5_OFFLINE_PRELOAD_EXPIRED_TIME, ""));
        if (time > 0) {
            expiredTime = time;
        }

    }

    public void onTabSelected(Context context, String itemAppId) {
        // 灰度开，并且是tab切换时预加载
        if (!isItemTapGrayOpen()) {
            return;
        }
        if (context == null) return;

        if (TextUtils.isEmpty(itemAppId)) return;

        // Only the listed home tab id triggers a preload; other tabs are ignored.
        if (mMainHomeItemAppId.contains(itemAppId)) {
            preload(context);
        }

    }

    public void preload(Context context) {
        if (!isGrayOpen()) {
            AppLinkUtil.trace("H5OfflinePreload preload gray is off");
            RuntimeStatistics.commitH5OfflineRegStatus(null, PRE_LOAD_ERROR_CODE_GRAY, PRE_LOAD_RPC_DETAIL_ERROR_GRAY);
            return;
        }

        // 在过期时间之内多次被调用，直接return，不需要进行预加载
        if (lastPreloadTime < 1) {
            lastPreloadTime = AnrFixManager.getLong(EXPIRED_TIME_SP_TAG, EXPIRED_TIME_SP_KEY);
        }
        
        // With a stamp of 1,000,000 and a current time of 4,600,000, the gap of 3,600,000 is below
        // 14,400,000, so the call returns. A zero stamp gives a gap equal to the current time and
        // always proceeds.
        long diliverTime = System.currentTimeMillis() - lastPreloadTime;
        if (diliverTime < expiredTime) {
            AppLinkUtil.trace("H5OfflinePreload not till expired time = ", diliverTime);
            RuntimeStatistics.commitH5OfflineRegStatus(null, PRE_LOAD_ERROR_CODE_EXPIRED_TIME, PRE_LOAD_RPC_DETAIL_ERROR_EXPIRED_TIME);
            return;
        }

        if (mNeedPreloadAppList == null || mNeedPreloadAppList.isEmpty()) {
            AppLinkUtil.trace("H5OfflinePreload need preload list is null");
            RuntimeStatistics.commitH5OfflineRegStatus(null, PRE_LOAD_ERROR_CODE_NO_NEED, PRE_LOAD_RPC_DETAIL_ERROR_NO_NEED);
            return;
        }
        for (final String miniAppId : mNeedPreloadAppList) {
            final AppModel currentAppModel = TheOneAppUtils.getAllAppModel(miniAppId);
            // The installed version is captured before prepare so the callback can tell whether a
            // different package was fetched.
            final String nickVersion = AppLinkUtil.getAppNickVersion(currentAppModel);
            H5OfflineResHandler.prepare(context, miniAppId, new Callback<AppModel>() {
                @Override
                public void onSuccess(AppModel appModel) {
                    // A model for a different app id counts as a failure, just like a null model.
                    if (appModel == null || !TextUtils.equals(miniAppId, appModel.getAppId())) {
                        resetExpiredTime();
                        AppLinkUtil.trace("H5OfflinePreload prepare fail, param is null");
                        RuntimeStatistics.commitH5OfflineRegStatus(miniAppId, PRE_LOAD_ERROR_CODE_PREPARE_NULL, PRE_LOAD_RPC_DETAIL_ERROR_PREPARE_NULL);
                    } else {
                        // With several apps, callbacks race on the shared stamp, and whichever
                        // success or failure arrives last decides whether the next call is
                        // throttled.
                        updateExpiredTime();
                        RuntimeStatistics.commitH5OfflineRegStatus(miniAppId, PRE_LOAD_ERROR_CODE_SUCCESS, PRE_LOAD_RPC_DETAIL_SUCCESS);
                        AppInfoModel appInfoModel = appModel.getAppInfoModel();
                        if (appInfoModel != null) {
                            // An extra "valid" event is reported when the prepared developer
                            // version differs from the one installed before.
                            if (!TextUtils.equals(nickVersion, appInfoModel.getDeveloperVersion())) {
                                RuntimeStatistics.commitH5OfflineRegStatus(miniAppId, PRE_LOAD_ERROR_CODE_VALID, PRE_LOAD_RPC_DETAIL_VALID);
                            }
                        }
                    }
                }

                @Override
                public void onProgress(AppModel appModel, int i) {
                }

                @Override
                public void onException(String errCode, String msg) {
                    resetExpiredTime();
                    AppLinkUtil.trace("H5OfflinePreload prepare fail code=", errCode, " reason=", msg);
                    RuntimeStatistics.commitH5OfflineRegStatus(miniAppId, errCode, msg);
                }
            });
        }
    }

    private void updateExpiredTime() {
        lastPreloadTime = System.currentTimeMillis();
        AnrFixManager.putLong(EXPIRED_TIME_SP_TAG, EXPIRED_TIME_SP_KEY, lastPreloadTime);
    }

    private void resetExpiredTime() {
        // Zeroing both memory and storage makes the next preload pass the window check and reread
        // the stamp.
        lastPreloadTime = 0l;
        AnrFixManager.putLong(EXPIRED_TIME_SP_TAG, EXPIRED_TIME_SP_KEY, lastPreloadTime);
    }

    private boolean isGrayOpen() {
        String ddVersion = MiniDXWidgetUtil.getDDApplicationVersion();
        // Open when the feature switch is on and the app version starts with "6.5.30.", or when
        // the gray switch is on regardless of version.
        return (SwitchManager.isFeatureOpen("ra_6530x_h5_offline_preload_android") && !TextUtils.isEmpty(ddVersion) && ddVersion.startsWith("6.5.30.")) ||
                SwitchManager.isGrayOpen("ga_6535x_h5_offline_preload_android");
    }

    private boolean isItemTapGrayOpen() {
        String ddVersion = MiniDXWidgetUtil.getDDApplicationVersion();
        // Same rule as isGrayOpen, using the tab-specific switches.
        return (SwitchManager.isFeatureOpen("ra_6530x_h5_offline_item_tab_android") && !TextUtils.isEmpty(ddVersion) && ddVersion.startsWith("6.5.30.")) ||
                SwitchManager.isGrayOpen("ga_6530x_h5_offline_item_tab_android");

    }
}
