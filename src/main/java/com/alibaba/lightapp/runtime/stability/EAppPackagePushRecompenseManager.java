/*
 * Requests package-update queries for mini apps that have no local bundle info, either from a
 * user's personal app list or from an organization's micro-app list, at most once a day per key.
 * The public entry points check a feature switch and hand the work to ActivityUtils.createThread(TAG).start;
 * the org path first waits 5 seconds through postDelayed. The do methods then apply the daily
 * throttle, build a MiniAppPackageQueryModel through addMiniAppModel, send it with
 * queryMiniAppPackageUpdate, and finally pass the current time under the throttle key. These time
 * keys, read through PreferenceStore, are the only state shared between calls.
 */
package com.alibaba.lightapp.runtime.stability;

import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBundleManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.rpc.MiniAppPackageUpdateIService;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppModelForPackageQuery;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppPackageQueryModel;
import com.alibaba.lightapp.runtime.model.MiniAppListItemModel;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import taurus.LoadCallback;
import taurus.ActivityUtils;
import taurus.PreferenceStore;
import taurus.MainThreadHandler3;

/**
 * 轻应用包更新补偿管理器
 */
public class EAppPackagePushRecompenseManager {
    private static final String TAG = "EAppPackagePushRecompenseManager";
    private static final String MICRO_EAPP_PACKAGE_PUSH_UPDATE_TIME = "MICRO_EAPP_PACKAGE_PUSH_UPDATE_TIME";
    private static final String PERSONAL_EAPP_PACKAGE_PUSH_UPDATE_TIME = "PERSONAL_EAPP_PACKAGE_PUSH_UPDATE_TIME";
    /**
     * 86,400,000 ms; isInternalLessOneDay compares the elapsed time against it inclusively.
     */
    private static final long ONE_DAY = 1 * 24 * 60 * 60 * 1000L;
    /**
     * Caps only the personal query list; the org list has no limit.
     */
    private static final long MAX_UPDATE_EAPP = 5;
    private final static long QUERY_PACKAGE_UPDATE_DELAY_TIME = 5 * 1000;

    public static void personalAppRecompense(final List<MiniAppListItemModel> listItemModels) {
        boolean isOpen = RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_eapp_package_push_recompense", true);

        if (!isOpen) {
            return;
        }
        MiniLogger.traceData(TAG, "personalAppRecompense");
        // A null or empty list returns before anything is scheduled, so no task is queued for it.
        if (listItemModels == null || listItemModels.isEmpty()) {
            return;
        }
        // The caller's list reference is captured as is, so changes the caller makes before the
        // task runs are seen by doPersonalAppRecompense.
        ActivityUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                doPersonalAppRecompense(listItemModels);
            }
        });
    }

    public static void microEAppRecompense(final long orgId) {
        boolean isOpen = RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_micro_eapp_package_push_recompense", true);

        if (!isOpen) {
            return;
        }
        MiniLogger.traceData(TAG, "microEAppRecompense");
        // The 5 second delay comes before the task is started; orgId is captured by value.
        MainThreadHandler3.a().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.createThread(TAG).start(new Runnable() {
                    @Override
                    public void run() {
                        doMicroEAppRecompense(orgId);
                    }
                });
            }
        }, QUERY_PACKAGE_UPDATE_DELAY_TIME);
    }

    private static void doMicroEAppRecompense(long orgId) {
        OrgMicroAPPObject orgObject = OAInterface.getInterfaceImpl().fetchOAData(orgId);
        // Returns before the throttle is consulted when the org data or its list is missing or
        // empty, so no time is recorded in that case.
        if (null == orgObject || orgObject.microAPPList == null || orgObject.microAPPList.size() <= 0) {
            return;
        }

        MiniLogger.traceData(TAG, "doMicroEAppRecompense1");
        String microEAppKey = wrapperMicroEAppKey(orgId);
        // The key includes the orgId, so a query for one org within the day does not hold back
        // another org.
        if (isInternalLessOneDay(microEAppKey)) {
            return;
        }

        MiniLogger.traceData(TAG, "doMicroEAppRecompense2");
        MiniAppPackageQueryModel miniAppPackageQueryModel = new MiniAppPackageQueryModel();
        miniAppPackageQueryModel.orgId = orgId;
        miniAppPackageQueryModel.miniApplist = new ArrayList<>();

        for (MicroAPPObject microAPPObject : orgObject.microAPPList) {
            if (null != microAPPObject) {
                // Only entries whose migrationStatus is exactly 2 are queried; null entries and
                // all other statuses are skipped.
                if (microAPPObject.migrationStatus != 2) {
                    continue;
                }

                // Falls back to miniAppIdV2 only when miniAppId is null or empty; if both are
                // empty the entry is dropped.
                String miniAppId = TextUtils.isEmpty(microAPPObject.miniAppId) ? microAPPObject.miniAppIdV2 : microAPPObject.miniAppId;
                if (TextUtils.isEmpty(miniAppId)) {
                    continue;
                }
                addMiniAppModel(miniAppPackageQueryModel.miniApplist, miniAppId);
            }
        }

        MiniLogger.traceData(TAG, "doMicroEAppRecompense3", miniAppPackageQueryModel.miniApplist.size());

        // The time is passed only when at least one app was added, so an org whose apps all have
        // local info is checked again on the next call. It is passed right after the request is
        // issued, whatever the request's outcome.
        if (miniAppPackageQueryModel.miniApplist.size() > 0) {
            queryMiniAppPackageUpdate(miniAppPackageQueryModel);
            PreferenceStore.putLong(microEAppKey, System.currentTimeMillis());
        }
    }

    private static String wrapperMicroEAppKey(long orgId) {
        // Example: orgId 123 gives MICRO_EAPP_PACKAGE_PUSH_UPDATE_TIME_123.
        return DDStringBuilderProxy.getDDStringBuilder().append(MICRO_EAPP_PACKAGE_PUSH_UPDATE_TIME).append("_").append(orgId).toString();
    }

    private static void doPersonalAppRecompense(List<MiniAppListItemModel> listItemModels) {
        if (listItemModels == null || listItemModels.isEmpty()) {
            return;
        }

        if (isInternalLessOneDay(PERSONAL_EAPP_PACKAGE_PUSH_UPDATE_TIME)) {
            return;
        }

        MiniLogger.traceData(TAG, "doPersonalAppRecompense1");

        MiniAppPackageQueryModel miniAppPackageQueryModel = new MiniAppPackageQueryModel();
        // The personal query is sent with orgId 0 and throttled under one fixed key shared by all
        // personal calls.
        miniAppPackageQueryModel.orgId = 0L;
        miniAppPackageQueryModel.miniApplist = new ArrayList<>();
        for (MiniAppListItemModel listItemModel : listItemModels) {
            // Checked before adding, so the list stops at 5 entries; apps rejected by
            // addMiniAppModel don't count, so more than 5 items may be scanned.
            if (miniAppPackageQueryModel.miniApplist.size() >= MAX_UPDATE_EAPP) {
                break;
            }

            if (listItemModel != null && listItemModel.getMiniAppItemModel() != null && !TextUtils.isEmpty(listItemModel.getMiniAppItemModel().getMiniAppId())) {
                addMiniAppModel(miniAppPackageQueryModel.miniApplist, listItemModel.getMiniAppItemModel().getMiniAppId());
            }
        }

        MiniLogger.traceData(TAG, "doPersonalAppRecompense2", miniAppPackageQueryModel.miniApplist.size());

        if (miniAppPackageQueryModel.miniApplist.size() > 0) {
            queryMiniAppPackageUpdate(miniAppPackageQueryModel);
            PreferenceStore.putLong(PERSONAL_EAPP_PACKAGE_PUSH_UPDATE_TIME, System.currentTimeMillis());
        }
    }

    /**
     * Reads the last time with a default of 0. A key never written gives now minus 0, far above
     * ONE_DAY, so false and the query proceeds. A time 10 hours ago gives 36,000,000 <=
     * 86,400,000, so true and the caller returns. A time later than now gives a negative gap and
     * also returns true.
     */
    private static boolean isInternalLessOneDay(String key) {
        long lastQueryTime = PreferenceStore.getLong(key, 0L);
        long internal = System.currentTimeMillis() - lastQueryTime;
        return internal <= ONE_DAY;
    }

    /**
     * Adds an entry only when MiniAppBundleManager.getTargetAppInfo returns null for the id, so
     * apps that already have target info are left out. Each added entry carries lastVersion "0". A
     * null list or an empty id is ignored.
     */
    private static void addMiniAppModel(List<MiniAppModelForPackageQuery> miniAppModelForPackageQueries, String miniAppId) {
        if (miniAppModelForPackageQueries == null || TextUtils.isEmpty(miniAppId)) {
            return;
        }

        if (MiniAppBundleManager.getInstance().getTargetAppInfo(miniAppId) != null) {
            return;
        }

        MiniAppModelForPackageQuery miniAppModelForPackageQuery = new MiniAppModelForPackageQuery();
        miniAppModelForPackageQuery.lastVersion = "0";
        miniAppModelForPackageQuery.miniAppId = miniAppId;
        miniAppModelForPackageQueries.add(miniAppModelForPackageQuery);
    }

    /**
     * Sends nothing unless the gray switch is open. The model is wrapped in a one-element list for
     * the service call; success is ignored and only failures are traced with their code and
     * message.
     */
    private static void queryMiniAppPackageUpdate(MiniAppPackageQueryModel miniAppPackageQueryModel) {
        if (!RuntimeGrayReleaseManager.getInstance().isGrayOpen("gray_4711x_android_disable_original_update")) {
            return;
        }

        if (miniAppPackageQueryModel == null) {
            return;
        }

        List<MiniAppPackageQueryModel> miniAppPackageQueryModels = new ArrayList<MiniAppPackageQueryModel>();
        miniAppPackageQueryModels.add(miniAppPackageQueryModel);

        MiniAppPackageUpdateIService miniAppPackageUpdateIService = ServiceFactory.get(MiniAppPackageUpdateIService.class);
        miniAppPackageUpdateIService.queryMiniAppPackageUpdate(miniAppPackageQueryModels, new LoadCallback<Void>() {
            @Override
            public void onLoadSuccess(Void aVoid) {
                return;
            }

            @Override
            public void onException(String errorCode, String errorMsg, Throwable throwable) {
                MiniLogger.traceData(TAG, "queryMiniAppPackageUpdate", "errorCode= ", errorCode, "errorMsg= ", errorMsg);
            }
        });
    }
}
