/*
 * Keeps an in-memory cache of app card info objects, keyed by business type and then by app key.
 * The cache is loaded from the local table and kept fresh by a remote pull and by pushed updates.
 * Every read and write of the cache runs as a task on the worker for the "app_card" group, while
 * change listeners are called on the main thread. init loads the table, announces each loaded
 * bizType and pulls from the server; once a pull succeeds, a preference flag stops later inits
 * from pulling. updateData merges only newer versions, writes them to the table and reports the
 * changed app keys, and onLogout and onCardInfoTooLong2 reset the state so it can be rebuilt.
 */
package com.alibaba.lightapp.runtime.coop.commonreddot;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.dingtalk.runtimebase.coop.commonreddot.object.AppCardInfoObject;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.coop.commonreddot.db.AppCardInfoDataSource;
import com.alibaba.lightapp.runtime.coop.commonreddot.db.AppCardInfoDataSourceImpl;
import com.alibaba.lightapp.runtime.coop.commonreddot.remote.CoopToolong2IRemote;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.ActivityUtils;
import taurus.AnrFixManager;
import taurus.CardInfoListener;
import taurus.CollectionUtils2;
import taurus.DataCallback;
import taurus.Logger3;
import taurus.MainThreadHandler3;

public class AppCardInfoManager {
    private static final String TAG = "AppCardInfoManager";

    /**
     * 共用线程组名称
     */
    private static final String THREAD_GROUP = "app_card";
    /**
     * Preference flag read by init with a default of true, so the first run always pulls; a
     * successful pull sets it to false, and later inits then load only from the table.
     */
    private static final String PREF_KEY_REQUEST_CARD_INFO = "pref_key_app_request_card_info";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly built object.
     */
    private static volatile AppCardInfoManager sInstance;

    /**
     * Cache of bizType to (appKey to card info). It is a plain HashMap, and every access in this
     * class happens inside a task started on the "app_card" worker.
     */
    private final Map<Long, Map<String, AppCardInfoObject>> mBizType2AppKey2CardInfoMap = new HashMap<>();
    /**
     * Copy-on-write, so the main-thread loop in onCardInfoChange can iterate while listeners are
     * added or removed from other threads.
     */
    private final List<CardInfoListener> mCardInfoChangeListeners = new CopyOnWriteArrayList<>();
    private AppCardInfoDataSource mCardInfoDataSource = new AppCardInfoDataSourceImpl();
    /**
     * Uid whose pull is in flight, or 0 when there is none; requestCardInfo uses it to drop repeat
     * calls for the same user.
     */
    private volatile long mCardInfoRequestingUid;
    /**
     * Marks that the table has been loaded into the cache; clearMemory resets it so that the next
     * onLogin loads again.
     */
    private boolean mIsInit;

    public static AppCardInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (AppCardInfoManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (sInstance == null) {
                    sInstance = new AppCardInfoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Building the singleton starts the first load, so the first getInstance call triggers the
     * table read and possibly a pull.
     */
    private AppCardInfoManager() {
        init();
    }

    private void init() {
        // With the config switch off, nothing is loaded and no worker task is started; onLogin
        // goes through this same check.
        if (AppBadgeUtil.isConfigDisable()) {
            Logger3.log("app_badge", TAG, "[CM] init return for close switch");
            return;
        }
        ActivityUtils.getWorker(THREAD_GROUP).start(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the worker task, so repeated init calls (from the
                // constructor and then onLogin) load only once until clearMemory clears the flag.
                if (mIsInit) {
                    return;
                }
                mIsInit = true;
                Logger3.log("app_badge", TAG, "[CM] init");
                Map<Long, Map<String, AppCardInfoObject>> infoMap = mCardInfoDataSource.queryAll();
                // putAll replaces the whole sub map of each bizType found in the table, rather
                // than merging it with entries already cached for that bizType.
                mBizType2AppKey2CardInfoMap.putAll(infoMap);
                onCardInfoInit();
                if (AnrFixManager.getBoolean(PREF_KEY_REQUEST_CARD_INFO, true)) {
                    requestCardInfo();
                }
            }
        });
    }

    /**
     * Sends one change per cached bizType: a null key list when its map is empty or null, and
     * otherwise a list of all its app keys.
     */
    private void onCardInfoInit() {
        for (Map.Entry<Long, Map<String, AppCardInfoObject>> entry : mBizType2AppKey2CardInfoMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            Long bizType = entry.getKey();
            if (bizType == null) {
                continue;
            }
            Map<String, AppCardInfoObject> map = entry.getValue();
            Logger3.log("app_badge", TAG, CommonUtils.getAppendString("[CM] onCardInfoInit bizType=", bizType, "; size=", map != null ? map.size() : 0));
            if (map == null || map.isEmpty()) {
                onCardInfoChange(bizType, null);
            } else {
                onCardInfoChange(bizType, new ArrayList<>(map.keySet()));
            }
        }
    }

    /**
     * init reloads only if mIsInit is false, which after a first load happens only once
     * clearMemory has run (for example after onLogout).
     */
    public void onLogin() {
        Logger3.log("app_badge", TAG, "[CM] onLogin");
        init();
    }

    public void onLogout() {
        Logger3.log("app_badge", TAG, "[CM] onLogout");
        // Only the memory is cleared; the table keeps its rows, so the next login reloads them.
        ActivityUtils.getWorker(THREAD_GROUP).start(new Runnable() {
            @Override
            public void run() {
                clearMemory();
            }
        });
    }

    public void onCardInfoTooLong2() {
        if (AppBadgeUtil.isConfigDisable()) {
            Logger3.log("app_badge", TAG, "[CM] onCardInfoTooLong2 return for close switch");
            return;
        }
        // Drops the cache and every stored row, then pulls again whatever the preference flag
        // says.
        ActivityUtils.getWorker(THREAD_GROUP).start(new Runnable() {
            @Override
            public void run() {
                Logger3.log("app_badge", TAG, "[CM] onCardInfoTooLong2");
                clearMemory();
                mCardInfoDataSource.removeAll();
                requestCardInfo();
            }
        });
    }

    private void clearMemory() {
        mIsInit = false;
        mCardInfoRequestingUid = 0;
        mBizType2AppKey2CardInfoMap.clear();
    }

    private void requestCardInfo() {
        long uid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        // For example, while a pull for uid 100 is in flight, another call made while uid 100 is
        // logged in returns at once. A success or an exception resets the marker to 0, so the next
        // call goes through.
        if (uid == mCardInfoRequestingUid) {
            Logger3.log("app_badge", TAG, CommonUtils.getAppendString("[CM] requestCardInfo requesting, uid=", mCardInfoRequestingUid));
            return;
        }
        AnrFixManager.putBoolean(PREF_KEY_REQUEST_CARD_INFO, true);
        Logger3.log("app_badge", TAG, "[CM] requestCardInfo");
        mCardInfoRequestingUid = uid;
        CoopToolong2IRemote.pullCardInfo(new DataCallback<List<AppCardInfoObject>>() {

            @Override
            public void onDataReceived(List<AppCardInfoObject> objects) {
                Logger3.log("app_badge", TAG, CommonUtils.getAppendString("[CM] pullCardInfo onSuccess size=", objects == null ? 0 : objects.size()));
                // Clears the in-flight marker and turns the preference flag off, so later inits
                // skip the pull; the merge itself runs on the worker.
                mCardInfoRequestingUid = 0;
                AnrFixManager.putBoolean(PREF_KEY_REQUEST_CARD_INFO, false);
                updateDataInWorkerThread(objects);
            }

            @Override
            public void onProgress(Object data, int progress) {
                if (!(data instanceof List)) {
                    return;
                }
                List<AppCardInfoObject> objects = null;
                try {
                    objects = (List) data;
                } catch (Exception e) {
                    Logger3.log("app_badge", TAG, CommonUtils.getAppendString("[CM] pullCardInfo onProgress err=", e.getMessage()));
                }
                Logger3.log("app_badge", TAG, CommonUtils.getAppendString("[CM] pullCardInfo onProgress size=", objects != null ? objects.size() : 0));
                updateDataInWorkerThread(objects);
            }

            @Override
            public void onException(String errorCode, String reason) {
                Logger3.log("app_badge", TAG, CommonUtils.getAppendString("[CM] pullCardInfo onException code=", errorCode, "; reason=", reason));
                // Only the marker is reset; the preference flag stays true, so the next init tries
                // the pull again.
                mCardInfoRequestingUid = 0;
            }
        });
    }

    /**
     * Pull callbacks and pushes are moved onto the worker so the cache is only changed there; an
     * empty list starts no task.
     */
    private void updateDataInWorkerThread(final List<AppCardInfoObject> objects) {
        if (CollectionUtils2.isEmpty(objects)) {
            return;
        }
        ActivityUtils.getWorker(THREAD_GROUP).start(new Runnable() {
            @Override
            public void run() {
                updateData(objects);
            }
        });
    }

    private void updateData(final List<AppCardInfoObject> objects) {
        if (CollectionUtils2.isEmpty(objects)) {
            return;
        }
        // Collects the changed app keys per bizType, so listeners hear only about the entries that
        // this batch actually replaced.
        Map<Long, List<String>> appKeyCache = new HashMap<>();
        List<AppCardInfoObject> updateList = new ArrayList<>();
        for (AppCardInfoObject newInfo : objects) {
            if (AppCardInfoObject.isObjectInvalid(newInfo)) {
                continue;
            }
            Map<String, AppCardInfoObject> map = mBizType2AppKey2CardInfoMap.get(newInfo.bizType);
            if (map == null) {
                map = new HashMap<>();
                mBizType2AppKey2CardInfoMap.put(newInfo.bizType, map);
            }
            AppCardInfoObject oldInfo = map.get(newInfo.appKey);
            // Keeps an entry only if it is strictly newer. If version 5 is stored, an incoming 5
            // or 4 is skipped and a 6 replaces it. Within one batch, a second object with the same
            // key and version is skipped because the first is already in the map.
            if (oldInfo != null && oldInfo.version >= newInfo.version) {
                continue;
            }
            map.put(newInfo.appKey, newInfo);
            updateList.add(newInfo);
            List<String> appKeys = appKeyCache.get(newInfo.bizType);
            if (appKeys == null) {
                appKeys = new ArrayList<>();
                appKeyCache.put(newInfo.bizType, appKeys);
            }
            appKeys.add(newInfo.appKey);
        }
        // Only changed objects are written. When none changed, replace logs and returns 0 without
        // opening a transaction.
        int size = mCardInfoDataSource.replace(updateList);
        Logger3.log("app_badge", TAG, CommonUtils.getAppendString("[CM] updateData, size=", objects.size(), ", update db size=", updateList.size(), ", db result=", size));
        if (!appKeyCache.isEmpty()) {
            for (Map.Entry<Long, List<String>> entry : appKeyCache.entrySet()) {
                if (entry == null) {
                    continue;
                }
                Long bizType = entry.getKey();
                if (bizType == null) {
                    continue;
                }
                // One notification is sent per bizType, carrying just the keys that changed in
                // this batch.
                onCardInfoChange(bizType, entry.getValue());
            }
        }
    }

    /**
     * Pushed objects go through the same version-checked merge as pulled ones; they are dropped
     * when the list is empty or the switch is off.
     */
    public void receiveCardInfoPush(List<AppCardInfoObject> objects) {
        if (CollectionUtils2.isEmpty(objects)) {
            return;
        }
        if (AppBadgeUtil.isConfigDisable()) {
            Logger3.log("app_badge", TAG, "[CM] receiveCardInfoPush return for close switch");
            return;
        }
        updateDataInWorkerThread(objects);
    }

    /**
     * Answers from the cache on the worker, so rows still loading from the table are not seen yet.
     * The callback is invoked from that worker task.
     */
    public void queryCardInfoList(final long bizType, final List<String> appKeys, final Callback<List<AppCardInfoObject>> callback) {
        if (callback == null) {
            return;
        }
        ActivityUtils.getWorker(THREAD_GROUP).start(new Runnable() {
            @Override
            public void run() {
                Map<String, AppCardInfoObject> map = mBizType2AppKey2CardInfoMap.get(bizType);
                if (map == null) {
                    // A bizType with no cached map reports null, not an empty list.
                    CallbackUtils.onSuccess(callback, null);
                    return;
                }
                if (CollectionUtils2.isEmpty(appKeys)) {
                    // A null or empty key list returns every cached object of that bizType.
                    CallbackUtils.onSuccess(callback, new ArrayList<>(map.values()));
                    return;
                }
                List<AppCardInfoObject> result = new ArrayList<>();
                // The result follows the order of appKeys. Empty keys and missing or invalid
                // objects are skipped, so the result can be shorter than the request.
                for (String appKey : appKeys) {
                    if (TextUtils.isEmpty(appKey)) {
                        continue;
                    }
                    AppCardInfoObject cardInfoObject = map.get(appKey);
                    if (AppCardInfoObject.isObjectInvalid(cardInfoObject)) {
                        continue;
                    }
                    result.add(cardInfoObject);
                }
                CallbackUtils.onSuccess(callback, result);
            }
        });
    }

    public void registerCardInfoChangeListener(CardInfoListener listener) {
        if (listener == null) {
            return;
        }
        // The contains check keeps a listener from being added twice, so it is called once per
        // change.
        if (!mCardInfoChangeListeners.contains(listener)) {
            mCardInfoChangeListeners.add(listener);
        }
    }

    public void unregisterCardInfoChangeListener(CardInfoListener listener) {
        if (listener == null) {
            return;
        }
        mCardInfoChangeListeners.remove(listener);
    }

    /**
     * Listeners are called on the main thread. If none are registered at the time of the call,
     * nothing is posted. The same appKeys list instance goes to every listener.
     */
    private void onCardInfoChange(final long bizType, final List<String> appKeys) {
        if (CollectionUtils2.isEmpty(mCardInfoChangeListeners)) {
            return;
        }
        MainThreadHandler3.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (CardInfoListener l : mCardInfoChangeListeners) {
                    if (l == null) {
                        continue;
                    }
                    l.onCardInfoChange(bizType, appKeys);
                }
            }
        });
    }
}
