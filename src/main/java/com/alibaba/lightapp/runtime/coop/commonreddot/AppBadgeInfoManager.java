/*
 * Holds mini-app badge data as a two-level map from bizType to appKey to badge object. The map is
 * loaded from a database on init and kept current by server pulls and pushes. Map work is
 * submitted to the thread returned for the app_badge group, and listener notifications are posted
 * to the main thread. An incoming badge replaces a stored one only when its version is higher, and
 * changed keys are written to the database and reported per bizType. A preference flag records
 * whether a full pull is still owed, a requesting-uid field blocks a second pull for the same
 * user, and a config switch disables init, pulls and pushes.
 */
package com.alibaba.lightapp.runtime.coop.commonreddot;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.dingtalk.runtimebase.coop.commonreddot.object.AppBadgeInfoObject;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.coop.commonreddot.db.AppBadgeInfoDataSource;
import com.alibaba.lightapp.runtime.coop.commonreddot.db.AppBadgeInfoDataSourceImpl;
import com.alibaba.lightapp.runtime.coop.commonreddot.remote.CoopToolong2IRemote;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.AnrFixManager;
import taurus.ActivityUtils;
import taurus.BadgeInfoListener;
import taurus.CollectionUtils2;
import taurus.DataCallback;
import taurus.Logger3;
import taurus.MainThreadHandler3;

public class AppBadgeInfoManager {

    private static volatile AppBadgeInfoManager sInstance;

    private static final String TAG = "AppBadgeInfoManager";

    private static final String THREAD_GROUP = "app_badge";

    /**
     * Read with a default of true, so the first init always pulls. It is set to false only when a
     * pull delivers its final data.
     */
    private static final String PREF_KEY_REQUEST_BADGE_INFO = "pref_key_app_request_badge_info";//标记是否要拉一次BadgeInfo数据

    /**
     * Set inside the init runnable and cleared by clearMemory, so the next init after a logout or
     * reset reloads from the database.
     */
    private boolean mIsInit;//是否已经初始化

    /**
     * Zero means no pull is in flight. It is reset to zero on success, on exception and by
     * clearMemory.
     */
    private volatile long mBadgeInfoRequestingUid;//正在请求的uid，防止重复拉取

    //<bizType ,<appKey ,badgeInfo>>
    private final Map<Long, Map<String, AppBadgeInfoObject>> mBizType2AppKey2BadgeInfoMap = new HashMap<>();

    /**
     * Copy-on-write because the main thread iterates it while other threads may register or
     * unregister.
     */
    private final List<BadgeInfoListener> mBadgeInfoChangeListeners = new CopyOnWriteArrayList<>();

    private AppBadgeInfoDataSource mBadgeInfoDataSource;

    /**
     * The constructor calls init, so the first getInstance call starts the database load, unless
     * the switch is off.
     */
    private AppBadgeInfoManager() {
        this.mBadgeInfoDataSource = new AppBadgeInfoDataSourceImpl();
        init();
    }

    /**
     * Double-checked locking on a volatile field, so only one instance is ever built.
     */
    public static AppBadgeInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (AppBadgeInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new AppBadgeInfoManager();
                }
            }
        }
        return sInstance;
    }

    private void init() {
        // With the switch off nothing is loaded; a later onLogin calls init again and can load
        // then.
        if (AppBadgeUtil.isConfigDisable()) {
            Logger3.log(AppBadgeUtil.MODULE, TAG, "[BM] init return for close switch");
            return;
        }
        ActivityUtils.getThread(THREAD_GROUP).start(new Runnable() {
            @Override
            public void run() {
                // The guard sits inside the runnable, so the constructor's init followed by
                // onLogin loads only once until clearMemory resets it.
                if (mIsInit) {
                    return;
                }
                mIsInit = true;
                Logger3.log(AppBadgeUtil.MODULE, TAG, "[BM] init");
                //初始化读出数据库数据
                mBizType2AppKey2BadgeInfoMap.putAll(mBadgeInfoDataSource.queryAll());
                //每次初始化都发送所有的变动
                onBadgeInfoInit();
                //根据标记决定是否需要拉取
                boolean isNeedRequest = AnrFixManager.getBoolean(PREF_KEY_REQUEST_BADGE_INFO, true);
                // A failed pull leaves the flag true, so the next init retries.
                if (isNeedRequest) {
                    requestBadgeInfo();
                }
            }
        });

    }

    /**
     * Sends one change per bizType covering every appKey it holds, so listeners see the whole
     * loaded state.
     */
    private void onBadgeInfoInit() {
        for (Map.Entry<Long, Map<String, AppBadgeInfoObject>> entry : mBizType2AppKey2BadgeInfoMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            Long bizType = entry.getKey();
            if (bizType == null) {
                continue;
            }
            Map<String, AppBadgeInfoObject> appKey2BadgeMap = entry.getValue();
            Logger3.log(AppBadgeUtil.MODULE, TAG, CommonUtils.getAppendString("[BM] onBadgeInfoInit bizType=", bizType, "; size=", appKey2BadgeMap == null ? 0 : appKey2BadgeMap.size()));
            if (appKey2BadgeMap == null || appKey2BadgeMap.isEmpty()) {
                // A bizType with no entries is reported with a null key list.
                onBadgeInfoChange(bizType, null);
            } else {
                onBadgeInfoChange(bizType, new ArrayList<String>(appKey2BadgeMap.keySet()));
            }
        }
    }

    public void onLogin() {
        Logger3.log(AppBadgeUtil.MODULE, TAG, "[BM] onLogin");
        init();
    }

    /**
     * Only memory is cleared; the database keeps its rows, and the next init reloads them.
     */
    public void onLogout() {
        Logger3.log(AppBadgeUtil.MODULE, TAG, "[BM] onLogout");
        ActivityUtils.getThread(THREAD_GROUP).start(new Runnable() {
            @Override
            public void run() {
                clearMemory();
            }
        });
    }

    /**
     * Full reset: memory, then database, then a fresh pull. clearMemory zeroes the requesting uid
     * first, so this pull is never blocked by an older one.
     */
    public void onBadgeInfoTooLong2() {
        if (AppBadgeUtil.isConfigDisable()) {
            Logger3.log(AppBadgeUtil.MODULE, TAG, "[BM] onBadgeInfoTooLong2 return for close switch");
            return;
        }
        ActivityUtils.getThread(THREAD_GROUP).start(new Runnable() {
            @Override
            public void run() {
                Logger3.log(AppBadgeUtil.MODULE, TAG, "[BM] onBadgeInfoTooLong2");
                clearMemory();//清除内存
                mBadgeInfoDataSource.removeAll();//清除数据库
                requestBadgeInfo();//拉去数据
            }
        });
    }

    private void clearMemory() {
        // Dropping mIsInit lets a later init repopulate the map.
        mIsInit = false;
        mBadgeInfoRequestingUid = 0;
        mBizType2AppKey2BadgeInfoMap.clear();
    }

    /**
     * 发起拉取BadgeInfo数据的请求
     */
    private void requestBadgeInfo() {
        final long currentUid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        //如果当前正要拉取，就不重复拉了
        if (currentUid == mBadgeInfoRequestingUid) {
            Logger3.log(AppBadgeUtil.MODULE, TAG, CommonUtils.getAppendString("[BM] requestBadgeInfo requesting, uid=", mBadgeInfoRequestingUid));
            return;
        }
        AnrFixManager.putBoolean(PREF_KEY_REQUEST_BADGE_INFO, true);
        Logger3.log(AppBadgeUtil.MODULE, TAG, "[BM] requestBadgeInfo");
        mBadgeInfoRequestingUid = currentUid;
        CoopToolong2IRemote.pullBadgeInfo(new DataCallback<List<AppBadgeInfoObject>>() {
            @Override
            public void onDataReceived(final List<AppBadgeInfoObject> badgeInfoObjects) {
                Logger3.log(AppBadgeUtil.MODULE, TAG, CommonUtils.getAppendString("[BM] pullBadgeInfo onSuccess size=", badgeInfoObjects == null ? 0 : badgeInfoObjects.size()));
                //记录数据已经同步
                AnrFixManager.putBoolean(PREF_KEY_REQUEST_BADGE_INFO, false);
                // Clears the guard so later pulls for this user are allowed.
                mBadgeInfoRequestingUid = 0;
                // Moves the merge onto an app_badge thread instead of running it on the callback's
                // thread.
                updateDataInWorkerThread(badgeInfoObjects);
            }

            @Override
            public void onProgress(Object data, int progress) {
                // Partial batches are merged the same way, but neither the flag nor the guard
                // changes until onDataReceived.
                if (!(data instanceof List)) {
                    return;
                }
                List<AppBadgeInfoObject> badgeInfoObjects = null;
                try {
                    badgeInfoObjects = (List<AppBadgeInfoObject>) data;
                } catch (Exception e) {
                    Logger3.log(AppBadgeUtil.MODULE, TAG, CommonUtils.getAppendString("[BM] pullBadgeInfo onProgress err=", e.getMessage()));
                }
                Logger3.log(AppBadgeUtil.MODULE, TAG, CommonUtils.getAppendString("[BM] pullBadgeInfo onProgress size=", badgeInfoObjects == null ? 0 : badgeInfoObjects.size()));
                updateDataInWorkerThread(badgeInfoObjects);
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log(AppBadgeUtil.MODULE, TAG, CommonUtils.getAppendString("[BM] pullBadgeInfo onException code=", code, "; reason=", reason));
                // The guard is cleared, but the flag stays true, so the pull is still owed at the
                // next init.
                mBadgeInfoRequestingUid = 0;
            }
        });
    }

    private void updateDataInWorkerThread(final List<AppBadgeInfoObject> badgeInfoObjects) {
        // An empty or null list never schedules work.
        if (CollectionUtils2.isEmpty(badgeInfoObjects)) {
            return;
        }
        ActivityUtils.getThread(THREAD_GROUP).start(new Runnable() {
            @Override
            public void run() {
                updateData(badgeInfoObjects);
            }
        });
    }

    /**
     * Merges by version. Say appKey "a" in bizType 1 is stored at version 3. An incoming version 3
     * is skipped, while version 4 replaces it, is queued for the database and marks 1 to ["a"] as
     * dirty.
     */
    private void updateData(List<AppBadgeInfoObject> badgeInfoObjects) {
        if (CollectionUtils2.isEmpty(badgeInfoObjects)) {
            return;
        }
        //更新完毕后，发现变化的一级key-bizType对应的二级key-appKey列表
        Map<Long, List<String>> cacheDirtyMap = new HashMap<>();
        //实际更新入库的数据
        List<AppBadgeInfoObject> updateDataList = new ArrayList<>();
        Map<String, AppBadgeInfoObject> appKey2BadgeInfoObjectMap = null;
        for (AppBadgeInfoObject badgeInfoObject : badgeInfoObjects) {
            if (AppBadgeInfoObject.isObjectInvalid(badgeInfoObject)) {
                continue;
            }
            appKey2BadgeInfoObjectMap = mBizType2AppKey2BadgeInfoMap.get(badgeInfoObject.bizType);
            if (appKey2BadgeInfoObjectMap == null) {
                appKey2BadgeInfoObjectMap = new HashMap<>();
                mBizType2AppKey2BadgeInfoMap.put(badgeInfoObject.bizType, appKey2BadgeInfoObjectMap);
            }
            // A missing bizType map was created just above, so only the appKey lookup can come
            // back null.
            AppBadgeInfoObject localBadgeInfoObject = appKey2BadgeInfoObjectMap.get(badgeInfoObject.appKey);
            //如果已经有本地数据，就判断版本号，如果版本号一样或者之前的，就不更新
            if (localBadgeInfoObject != null && localBadgeInfoObject.version >= badgeInfoObject.version) {
                continue;
            }
            //数据有变更
            appKey2BadgeInfoObjectMap.put(badgeInfoObject.appKey, badgeInfoObject);
            updateDataList.add(badgeInfoObject);
            List<String> appKeyList = cacheDirtyMap.get(badgeInfoObject.bizType);
            if (appKeyList == null) {
                appKeyList = new ArrayList<>();
                cacheDirtyMap.put(badgeInfoObject.bizType, appKeyList);
            }
            appKeyList.add(badgeInfoObject.appKey);
        }
        // Called even when nothing changed (an empty list); the result is only logged.
        int result = mBadgeInfoDataSource.replace(updateDataList);
        Logger3.log(AppBadgeUtil.MODULE, TAG, CommonUtils.getAppendString("[BM] updateData, size=", badgeInfoObjects.size(), ", update db size=", updateDataList.size(), ", db result=", result));
        // Listeners hear only about bizTypes with at least one changed key, and only after the
        // database write.
        if (!cacheDirtyMap.isEmpty()) {
            for (Map.Entry<Long, List<String>> entry : cacheDirtyMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                Long bizType = entry.getKey();
                if (bizType == null) {
                    continue;
                }
                onBadgeInfoChange(bizType, entry.getValue());
            }
        }
    }

    /**
     * 收到BadgeInfo数据推送，更新本地数据
     */
    public void receiveBadgeInfoPush(List<AppBadgeInfoObject> badgeInfoObjects) {
        // Pushes take the same version-checked merge path as pulls.
        if (CollectionUtils2.isEmpty(badgeInfoObjects)) {
            return;
        }
        if (AppBadgeUtil.isConfigDisable()) {
            Logger3.log(AppBadgeUtil.MODULE, TAG, "[BM] receiveBadgeInfoPush return for close switch");
            return;
        }
        updateDataInWorkerThread(badgeInfoObjects);
    }

    /**
     * 查询BadgeInfo
     *
     * @param bizType  业务类型
     * @param appKeys  本次要查询的appKey
     * @param callback 回调接口
     */
    public void queryBadgeInfoList(final long bizType, final List<String> appKeys, final Callback<List<AppBadgeInfoObject>> callback) {
        // Without a callback there is nobody to answer, so no work is scheduled.
        if (callback == null) {
            return;
        }
        ActivityUtils.getThread(THREAD_GROUP).start(new Runnable() {
            @Override
            public void run() {
                // Results differ by case. An unknown bizType yields null. Empty appKeys yield
                // every stored badge of that bizType. Otherwise the result holds the valid entries
                // found, in the order of appKeys, with missing keys left out.
                Map<String, AppBadgeInfoObject> appKey2BadgeInfoObjectMap = mBizType2AppKey2BadgeInfoMap.get(bizType);
                if (appKey2BadgeInfoObjectMap == null) {
                    CallbackUtils.onSuccess(callback, null);
                    return;
                }
                if (CollectionUtils2.isEmpty(appKeys)) {
                    // Returns a new list, not a view of the map's values.
                    CallbackUtils.onSuccess(callback, new ArrayList<>(appKey2BadgeInfoObjectMap.values()));
                    return;
                }
                List<AppBadgeInfoObject> list = new ArrayList<>();
                AppBadgeInfoObject appBadgeInfoObject = null;
                for (String appKey : appKeys) {
                    if (TextUtils.isEmpty(appKey)) {
                        continue;
                    }
                    appBadgeInfoObject = appKey2BadgeInfoObjectMap.get(appKey);
                    if (AppBadgeInfoObject.isObjectInvalid(appBadgeInfoObject)) {
                        continue;
                    }
                    list.add(appBadgeInfoObject);
                }
                CallbackUtils.onSuccess(callback, list);
            }
        });
    }

    public void registerBadgeInfoChangeListener(BadgeInfoListener badgeInfoListener) {
        if (badgeInfoListener == null) {
            return;
        }
        // The contains check keeps each listener registered at most once.
        if (!mBadgeInfoChangeListeners.contains(badgeInfoListener)) {
            mBadgeInfoChangeListeners.add(badgeInfoListener);
        }
    }

    public void unregisterBadgeInfoChangeListener(BadgeInfoListener badgeInfoListener) {
        if (badgeInfoListener == null) {
            return;
        }
        mBadgeInfoChangeListeners.remove(badgeInfoListener);
    }

    /**
     * 向注册为观察者的对象发送数据更新变化的通知
     *
     * @param bizType 业务类型
     * @param appKeys app列表
     */
    private void onBadgeInfoChange(final long bizType, final List<String> appKeys) {
        // With no listeners nothing is posted.
        if (CollectionUtils2.isEmpty(mBadgeInfoChangeListeners)) {
            return;
        }
        // Delivered on the main thread. Every listener receives the same appKeys list instance.
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (BadgeInfoListener listener : mBadgeInfoChangeListeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onBadgeInfoChange(bizType, appKeys);
                }
            }
        });
    }
}
