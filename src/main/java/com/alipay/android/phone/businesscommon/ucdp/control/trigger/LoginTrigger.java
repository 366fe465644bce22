/*
 * Handles the login broadcast by reading the login extras and starting config initialization. It
 * then rebuilds user-scoped data on ConfigManager2's executor. When the account was switched, that
 * task clears position and fatigue data and reinitializes basic data before reloading. It then
 * runs fatigue initialization and does a per-user version check, which zeroes the request time of
 * positions marked version-sensitive once the product version differs from the stored one. The
 * init-finished flag is false while this runs and is set true at the end.
 */
package com.alipay.android.phone.businesscommon.ucdp.control.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.android.phone.businesscommon.ucdp.util.CollectionUtils2;
import com.alipay.android.phone.businesscommon.ucdp.util.ListUtils;
import com.alipay.android.phone.businesscommon.ucdp.util.UcdpLog;
import com.alipay.android.phone.businesscommon.ucdp.util.UserIdProvider;
import com.alipay.android.phone.businesscommon.ucdp.data.manager.fatigue.FatigueInitializer;
import com.alipay.android.phone.businesscommon.ucdp.data.manager.fatigue.FatigueManager;
import com.alipay.android.phone.businesscommon.ucdp.data.manager.config.ConfigManager2;
import com.alipay.android.phone.businesscommon.ucdp.data.model.PositionData;
import com.alipay.android.phone.businesscommon.ucdp.data.basic.position.PositionDataManager;
import com.alipay.android.phone.businesscommon.ucdp.data.basic.common.BasicDataManager;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.startup.UpgradeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.WebViewPreloadManager;

public class LoginTrigger extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UcdpLog.info("LoginTrigger", "onReceive loginBroadcast");
        // Final so the background task below can capture it.
        final LoginParams params = new LoginParams();
        try {
            // A missing extra falls back to withPassword true, switchAccount false and userId
            // null. An exception while reading is only logged, and the fields not yet read stay at
            // their initial values.
            params.withPassword = intent.getBooleanExtra("com.alipay.security.withPwd", true);
            params.switchAccount = intent.getBooleanExtra("switchaccount", false);
            params.userId = intent.getStringExtra("userId");
        } catch (Exception e) {
            UcdpLog.warn("LoginTrigger", "get login params value,exception", e);
        }

        //start position init anyway
        ConfigManager2.getInstance().startInit();

        // The work runs asynchronously, so onReceive returns before any data has been reloaded.
        ConfigManager2.getInstance().getExecutor().execute(() -> {
            UcdpLog.info("LoginTrigger", "LoginTrigger init position and fatigue data");
            // Nothing in the task catches exceptions, so if a step throws, this flag stays false.
            ConfigManager2.getInstance().setInitFinished(false);

            // On an account switch the previous user's caches are cleared before the reload below,
            // so the new user does not read stale position or fatigue data.
            if (params.switchAccount) {
                PositionDataManager.getInstance().clear();
                FatigueManager.getInstance().clear();
                if (params.switchAccount) {
                    //初始化
                    BasicDataManager.getInstance().init();
                }
            }

            PositionDataManager.getInstance().reload();
            FatigueManager.getInstance().reload();
            FatigueInitializer.init();
            // Runs after the reload so the version check scans freshly loaded position data.
            checkVersion();
            ConfigManager2.getInstance().setInitFinished(true);
            WebViewPreloadManager.getInstance();
        });

    }

    /**
     * 版本敏感设置
     */
    private static void checkVersion() {
        UpgradeHelper upgradeHelper = UpgradeHelper.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext());
        if (null == upgradeHelper) {//初始化不成功不检查
            UcdpLog.debug("LoginTrigger", "checkVersionSensitive upgradeHelper == null");
            return;
        }

        // Versions are stored in the "UCDP_VERSION" preferences file, one key per user.
        APSharedPreferences sp = SharedPreferencesManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext(), "UCDP_VERSION");
        String uid = UserIdProvider.getUserId();
        String currentVersion = upgradeHelper.getProductVersion();
        if (sp == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(currentVersion)) {
            UcdpLog.debug("LoginTrigger", "checkVersionSensitive sp == null || uid == null || currentVersion == null");
            return;
        }

        // For example, uid "123" gives key "UCDP_VERSION123", so each user is checked once per
        // product version.
        String key = "UCDP_VERSION" + uid;

        String lastVersion = sp.getString(key, null);
        UcdpLog.info("LoginTrigger", "checkVersionSensitive curVersion:" + currentVersion + " lastVersion:" + lastVersion + " uid:" + uid);
        // True on a user's first check (nothing stored) or after the product version changes; an
        // unchanged version skips the scan.
        if (StringUtils.isEmpty(lastVersion) || !StringUtils.equals(currentVersion, lastVersion)) {//为空，或者不相等，则需要version检查
            UcdpLog.info("LoginTrigger", "checkVersionSensitive start version check");
            Map<String, PositionData> posDataMap = PositionDataManager.getInstance().getAllPositionData();
            List<PositionData> hitPosData = new ArrayList<>();
            //get extInfo from pos data
            if (CollectionUtils2.isNotEmpty(posDataMap)) {
                for (PositionData posData : posDataMap.values()) {
                    //posData is validate
                    if (null != posData && null != posData.detail && CollectionUtils2.isNotEmpty(posData.detail.extInfo)) {
                        String item = posData.detail.extInfo.get("POSITION_EXTINFO_VERSION_SENSITIVE");
                        // Only an extInfo value equal to exactly "true" counts; other values and a
                        // missing key are ignored.
                        if (StringUtils.equals("true", item)) {
                            // TODO: 可能会被并发修改。要确定都是单线程？
                            posData.reqRpcTime = 0L;
                            UcdpLog.info("LoginTrigger", "checkVersionSensitive set reqRpcTime == 0," + posData.positionCode);
                            hitPosData.add(posData);
                        }
                    }
                }
            }

            if (ListUtils.isNotEmpty(hitPosData)) {
                // Only the modified positions are written back, and this is skipped when none
                // matched.
                PositionDataManager.getInstance().updatePositionData(hitPosData);
            }

            //update last version
            sp.putString(key, currentVersion);
            // The current version is stored even when no position matched, so the next login on
            // the same version skips the scan.
            sp.commit();
            UcdpLog.info("LoginTrigger", "checkVersionSensitive finish version check," + hitPosData);
        }
    }


}
