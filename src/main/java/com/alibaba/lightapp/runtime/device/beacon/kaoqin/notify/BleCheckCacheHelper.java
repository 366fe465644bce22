/*
 * Remembers, per corp, when an auto-check popup was confirmed or cancelled and how long to stay
 * silent afterwards, and answers whether popups, event punches and daily BLE checks may proceed.
 * saveBleCheckPopupWindowState writes a cancel time into a corpId to planId to time map and a
 * silent duration into a corpId to milliseconds map, and mirrors both as JSON in PreferenceStore.
 * The singleton constructor and onLogin reload them once per arming of mNeedReloadCache, and both
 * maps are wiped when a save comes more than a day after the last wipe. A separate in-memory
 * timestamp, gated by a remote switch, blocks repeat popup punches for the same corp within a
 * freeze window.
 */
package com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.smartwork.SmartWorkInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.config.BeaconConfig;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.ActivityUtils;
import taurus.LongParser;
import taurus.JsonUtils3;
import taurus.PreferenceStore;
import taurus.StringUtils2;

public class BleCheckCacheHelper {

    private static final String TAG = "BleCheckCacheHelper";

    private static final String POPUP_WINDOW_PUNCH_FREEZE_SECOND = "popup_window_punch_freeze_second_android";

    /**
     * Keys are corpId, then planId; values are the ActivityUtils.nowMillis time of the save. The
     * whole outer map is serialized on every save.
     */
    private final Map<String, Map<String, Long>> mCorpIdToPlanIdToCancelTimeMap = new ConcurrentHashMap<>();
    /**
     * Silent duration in ms per corp, with 300000 (five minutes) used wherever a corp is missing.
     */
    private final Map<String, Long> mCorpIdSilentMap = new ConcurrentHashMap<>();
    /**
     * Starts true so the first tryLoadCache reads PreferenceStore; onLogout sets it back so that a
     * later load reads again.
     */
    private AtomicBoolean mNeedReloadCache = new AtomicBoolean(true);

    /**
     * Volatile so the instance published by the double-checked locking in getInstance is seen
     * fully built by other threads.
     */
    private static volatile BleCheckCacheHelper mInstance;

    // 上次弹窗打卡的时间及企业
    private long mPopupWindowLastPunchTime;
    /**
     * Paired with the elapsedRealtime stamp above. Both stay unset until
     * savePopupWindowLastPunchTime runs with the switch on, and neither is persisted or cleared on
     * logout.
     */
    private String mPopupWindowLastPunchCorpId;
    // 是否限制短时间内重复弹窗打卡
    private static final String LIMIT_POPUP_WINDOW_PUNCH_IN_PERIOD = "limit_popup_window_punch_in_period_android";
    /**
     * Used when the freeze-second switch is unset; 15 gives a 15000 ms window.
     */
    private static final int DEFAULT_POPUP_WINDOW_PUNCH_FREEZE_SECOND = 15;

    public static BleCheckCacheHelper getInstance() {
        if (mInstance == null) {
            synchronized (BleCheckCacheHelper.class) {
                if (mInstance == null) {
                    mInstance = new BleCheckCacheHelper();
                }
            }
        }
        return mInstance;
    }

    private BleCheckCacheHelper() {
        // Construction loads the persisted maps, because the reload flag starts true.
        tryLoadCache();
    }

    public void onLogout() {
        // Only memory is cleared here; the PreferenceStore copies stay and are read again on the
        // next load, because the flag is re-armed.
        mCorpIdToPlanIdToCancelTimeMap.clear();
        mCorpIdSilentMap.clear();
        mNeedReloadCache.set(true);
    }

    public void onLogin() {
        // Memory is cleared before reloading, and the flag is re-armed so that PreferenceStore is
        // read again.
        mCorpIdToPlanIdToCancelTimeMap.clear();
        mCorpIdSilentMap.clear();
        mNeedReloadCache.set(true);
        tryLoadCache();
    }

    /**
     * Records a confirm or cancel for an auto check. For punch-event pushes, planId is rebuilt
     * from outerId and bizCode (outerId a and bizCode b give a_b), replacing the passed planId.
     */
    public void saveBleCheckPopupWindowState(String corpId, String planId, Map<String, String> extensionsMap) {
        if (extensionsMap == null || extensionsMap.isEmpty() || TextUtils.isEmpty(corpId)) {
            return;
        }
        boolean isFromPunchEvent = LongParser.parseBoolean(extensionsMap.get("isFromPunchEvent"), false);
        if (isFromPunchEvent) {
            String outerId = extensionsMap.get("outerId");
            String bizCode = extensionsMap.get("bizCode");
            if (TextUtils.isEmpty(outerId) || TextUtils.isEmpty(bizCode)) {
                return;
            }
            // finishPunchEvent runs before the checkWay and silentTime checks, so it happens even
            // when nothing ends up cached.
            boolean finishTaskWhenClicked = LongParser.parseBoolean(extensionsMap.get("finishTaskWhenClicked"), false);
            if (finishTaskWhenClicked) {
                SmartWorkInterface.getInterfaceImpl().finishPunchEvent(outerId, bizCode);
            }
            planId = CommonUtils.getAppendString(outerId, "_", bizCode);
        }
        // A plain push with an empty planId caches nothing.
        if (TextUtils.isEmpty(planId)) {
            return;
        }

        String checkWay = extensionsMap.get("checkWay");
        String silentTime = extensionsMap.get("silentTime");
        // Only auto checks that carry a silentTime are recorded, so other check ways never
        // suppress later popups.
        if (TextUtils.isEmpty(checkWay) || !"auto".equals(checkWay)
                || TextUtils.isEmpty(silentTime)) {
            return;
        }
        RuntimeTrace.trace(BeaconConfig.MODULE_NAME, TAG, StringUtils2.concat("[Beacon] saveBleCheckPopupWindowState planId:", planId, "checkWay:", checkWay, "silentTime:", silentTime));
        long cancelTime = ActivityUtils.nowMillis();
        // The wipe runs before the saves and uses the same timestamp, so the entry written by this
        // call always survives it.
        tryClearCache(cancelTime);
        saveConfirmCancelTime(corpId, planId, cancelTime);
        saveSilentTime(corpId, silentTime);
    }

    private void saveConfirmCancelTime(String corpId, String planId, long cancelTime) {
        // A new inner map is created on the first save for a corp, and the serialized outer map
        // replaces the stored JSON each time.
        Map<String, Long> planIdToCancelTimeMap = mCorpIdToPlanIdToCancelTimeMap.get(corpId);
        if (planIdToCancelTimeMap == null) {
            planIdToCancelTimeMap = new ConcurrentHashMap<>();
        }
        planIdToCancelTimeMap.put(planId, cancelTime);
        mCorpIdToPlanIdToCancelTimeMap.put(corpId, planIdToCancelTimeMap);
        PreferenceStore.putString("ble_check_confirm_cancel_time", JsonUtils3.toJsonString(mCorpIdToPlanIdToCancelTimeMap));
    }

    private void saveSilentTime(String corpId, String silentTime) {
        // A silentTime that LongParser cannot read is stored as 300000 ms.
        long silentTimeLong = LongParser.parseLong(silentTime, 300000L);
        mCorpIdSilentMap.put(corpId, silentTimeLong);
        PreferenceStore.putString("ble_check_confirm_silent_time", JsonUtils3.toJsonString(mCorpIdSilentMap));
    }

    /**
     * An empty corpId or an unknown corp gives the 300000 ms default.
     */
    long getCheckConfirmSilentTime(String corpId) {
        if (TextUtils.isEmpty(corpId)) {
            return 300000L;
        }
        return LongParser.parseLong(mCorpIdSilentMap.get(corpId), 300000L);
    }

    /**
     * 是否允许弹出ATM打卡弹窗
     */
    public boolean isEnableConfirmPopupWindowShow(String corpId, String outerId, String bizCode, String checkWay) {
        // Without outerId or bizCode no planId can be formed, so the popup is always allowed.
        if (TextUtils.isEmpty(outerId) || TextUtils.isEmpty(bizCode)) {
            return true;
        }
        String planId = CommonUtils.getAppendString(outerId, "_", bizCode);
        return isEnableConfirmPopupWindowShow(corpId, planId, checkWay);
    }

    public boolean isEnableConfirmPopupWindowShow(String corpId, String planId, String checkWay) {
        // Any cached entry for the plan blocks the popup regardless of its age; the entry lasts
        // until the daily wipe, logout or login clears it.
        if (!"auto".equals(checkWay)) {
            return true;
        }
        Long cancelTime = getCacheCheckConfirmCancelTime(corpId, planId);
        // true, 允许弹窗打卡; false, 直接自动打卡
        return cancelTime == null;
    }

    /**
     * Null means there is no record: an empty id, an unknown corp or an unknown plan.
     */
    Long getCacheCheckConfirmCancelTime(String corpId, String planId) {
        if (TextUtils.isEmpty(corpId) || TextUtils.isEmpty(planId)) {
            return null;
        }
        Map<String, Long> planIdToCancelTimeMap = mCorpIdToPlanIdToCancelTimeMap.get(corpId);
        if (planIdToCancelTimeMap != null) {
            return planIdToCancelTimeMap.get(planId);
        }
        return null;
    }


    /**
     * 事件打卡是否允许打卡
     */
    public boolean isEnableEventPunch(String corpId, String outerId, String bizCode, String checkWay) {
        // An event punch is allowed once the silent window since the plan's cancel has passed.
        // Example: now 1000000, cancel 900000 and silent 300000 give 100000 < 300000, so it is
        // refused.
        if (!"auto".equals(checkWay)) {
            return true;
        }
        if (TextUtils.isEmpty(outerId) || TextUtils.isEmpty(bizCode)) {
            return true;
        }
        String planId = CommonUtils.getAppendString(outerId, "_", bizCode);
        // A plan with no record counts as cancelled at 0, so the elapsed time always exceeds a
        // normal silent window.
        Long cancelTime = LongParser.parseLong(getCacheCheckConfirmCancelTime(corpId, planId), 0);
        return ActivityUtils.nowMillis() - cancelTime >= getInstance().getCheckConfirmSilentTime(corpId);
    }


    /**
     * 日常自动蓝牙打卡 不需要planId字段,默认取某企业免打卡最大值
     */
    public boolean isEnableBleCheck(String corpId, String checkWay) {
        if (!"auto".equals(checkWay)) {
            return true;
        }
        // Uses the newest cancel time across all the corp's plans, so a recent cancel on any plan
        // blocks the daily check; plans at 100 and 250 give 250.
        Long cancelTime = LongParser.parseLong(getCacheCheckConfirmCancelTime(corpId), 0);
        return ActivityUtils.nowMillis() - cancelTime >= getInstance().getCheckConfirmSilentTime(corpId);
    }

    /**
     * Returns 0, not null, for a corp whose inner map is empty or holds only nulls, and returns
     * null only for an empty corpId or an unknown corp.
     */
    Long getCacheCheckConfirmCancelTime(String corpId) {
        if (TextUtils.isEmpty(corpId)) {
            return null;
        }
        Map<String, Long> planIdToCancelTimeMap = mCorpIdToPlanIdToCancelTimeMap.get(corpId);
        if (planIdToCancelTimeMap != null) {
            long result = 0;
            Collection<Long> cancelTimeValues = planIdToCancelTimeMap.values();
            if (!cancelTimeValues.isEmpty()) {
                for (Long value : cancelTimeValues) {
                    if (value == null) {
                        continue;
                    }
                    if (value <= result) {
                        continue;
                    }
                    result = value;
                }
            }
            return result;
        }
        return null;
    }

    /**
     * 距上次清理超过一天时清空本地缓存
     */
    private void tryClearCache(long cancelTime) {
        // The last wipe time defaults to 0, so the first save after install always wipes; for
        // example, 90000000 minus 0 exceeds 86400000 ms.
        long clearTime = PreferenceStore.getLong("ble_check_confirm_clear_cancel_time", 0);
        if (cancelTime - clearTime > 86400000L) {
            mCorpIdToPlanIdToCancelTimeMap.clear();
            mCorpIdSilentMap.clear();
            PreferenceStore.remove("ble_check_confirm_cancel_time");
            PreferenceStore.remove("ble_check_confirm_silent_time");
            // The wipe time becomes this save's time, so the next wipe needs a save more than a
            // day later.
            PreferenceStore.putLong("ble_check_confirm_clear_cancel_time", cancelTime);
        }
    }

    private void tryLoadCache() {
        // compareAndSet lets exactly one caller load per arming of the flag, even when several
        // threads race.
        if (mNeedReloadCache.compareAndSet(true, false)) {
            RuntimeTrace.trace(BeaconConfig.MODULE_NAME, TAG, "[Beacon] tryLoadCache");
            tryLoadCancelTime();
            tryLoadSilentTime();
        }
    }

    /**
     * 取消打卡时间
     */
    @SuppressWarnings("unchecked")
    private void tryLoadCancelTime() {
        // Loading only fills an empty map and never overwrites entries already in memory.
        if (!mCorpIdToPlanIdToCancelTimeMap.isEmpty()) {
            return;
        }
        String cacheJsonString = PreferenceStore.getString("ble_check_confirm_cancel_time");
        if (TextUtils.isEmpty(cacheJsonString)) {
            RuntimeTrace.trace(BeaconConfig.MODULE_NAME, TAG, "[Beacon] tryLoadCancelTime empty json");
            return;
        }
        Map<Object, Object> objectMap = JsonUtils3.fromJson(cacheJsonString, Map.class);
        if (objectMap == null) {
            RuntimeTrace.trace(BeaconConfig.MODULE_NAME, TAG, "[Beacon] tryLoadCancelTime empty map");
            return;
        }
        // The JSON is read untyped and every level is type-checked, so entries with a non-string
        // corp or plan key, or a value that is neither a Long nor an Integer, are skipped.
        for (Object rootEntry: objectMap.entrySet()) {
            if (!(rootEntry instanceof Map.Entry)) {
                continue;
            }
            Object objectCorpId = ((Map.Entry) rootEntry).getKey();
            Object objectChildEntry = ((Map.Entry) rootEntry).getValue();
            if (!(objectCorpId instanceof String)) {
                continue;
            }
            if (!(objectChildEntry instanceof Map)) {
                continue;
            }
            String cacheCorpId = (String) objectCorpId;
            Map<String, Long> cachePlanIdToCancelMap = new ConcurrentHashMap<>();
            for (Object childEntry: ((Map<?, ?>) objectChildEntry).entrySet()) {
                if (!(childEntry instanceof Map.Entry)) {
                    continue;
                }
                Object objectPlanId = ((Map.Entry<?, ?>) childEntry).getKey();
                if (!(objectPlanId instanceof String)) {
                    continue;
                }
                Object objectCancelTime = ((Map.Entry<?, ?>) childEntry).getValue();
                Long cancelTime = objectToLong(objectCancelTime);
                if (cancelTime == null) {
                    continue;
                }
                cachePlanIdToCancelMap.put((String) objectPlanId, cancelTime);
            }
            // A corp is added even when all its plans were skipped, leaving an empty inner map
            // that the per-corp lookup reads as 0.
            mCorpIdToPlanIdToCancelTimeMap.put(cacheCorpId, cachePlanIdToCancelMap);
        }
    }

    /**
     * 静默时长, 默认5分钟
     */
    private void tryLoadSilentTime() {
        // As with cancel times, silent times already in memory are kept and the stored JSON is
        // ignored.
        if (!mCorpIdSilentMap.isEmpty()) {
            return;
        }
        String cacheJsonString = PreferenceStore.getString("ble_check_confirm_silent_time");
        if (TextUtils.isEmpty(cacheJsonString)) {
            RuntimeTrace.trace(BeaconConfig.MODULE_NAME, TAG, "[Beacon] tryLoadSilentTime empty json");
            return;
        }
        Map<Object, Object> objectMap = JsonUtils3.fromJson(cacheJsonString, Map.class);
        if (objectMap == null) {
            RuntimeTrace.trace(BeaconConfig.MODULE_NAME, TAG, "[Beacon] tryLoadSilentTime empty map");
            return;
        }
        for (Object objectEntry: objectMap.entrySet()) {
            if (!(objectEntry instanceof Map.Entry)) {
                continue;
            }
            Object objectKey = ((Map.Entry) objectEntry).getKey();
            Object objectValue = ((Map.Entry) objectEntry).getValue();
            // Both Long and Integer values are accepted, since JSON parsing can return small
            // numbers as Integer.
            Long cacheCancelTime = objectToLong(objectValue);
            if (cacheCancelTime == null) {
                continue;
            }
            if (!(objectKey instanceof String)) {
                continue;
            }
            String cacheCorpId = (String) objectKey;
            mCorpIdSilentMap.put(cacheCorpId, cacheCancelTime);
        }
    }

    /**
     * 连续弹窗打卡间隔时间限制
     *
     * @return true, 表示2段打卡限制时间内, 不再发起打卡请求;
     *         false, 表示可以正常发起打卡请求
     */
    boolean isPopupWindowPunchInPeriod(String corpId) {
        boolean enable = isLimitPopupWindowPunchInPeriodEnabled();
        // With the switch off, popup punches are never throttled.
        if (!enable) {
            return false;
        }
        boolean isInPeriod = false;
        if (mPopupWindowLastPunchTime > 0 && mPopupWindowLastPunchCorpId != null) {
            // Only a same-corp repeat is blocked. Example: freeze 15, last punch at elapsed 100000
            // and now 110000 give 10000 < 15000, so it is in period.
            if (TextUtils.equals(corpId, mPopupWindowLastPunchCorpId)) {
                long now = SystemClock.elapsedRealtime();
                int freezeSecond = getBluetoothCheckFreezeSecond();
                // A freeze of zero or less disables the window even when the switch is on.
                if (freezeSecond > 0 && (now - mPopupWindowLastPunchTime) < freezeSecond * 1000) {
                    isInPeriod = true;
                }
            }
        }
        RuntimeTrace.trace(BeaconConfig.MODULE_NAME, TAG, CommonUtils.getAppendString("[Beacon] getPopupWindowPunchInPeriodSecond result=", isInPeriod));
        return isInPeriod;
    }

    void savePopupWindowLastPunchTime(String corpId) {
        boolean enable = isLimitPopupWindowPunchInPeriodEnabled();
        if (!enable) {
            return;
        }
        // Recorded only while the switch is on, so turning it on later starts with no record.
        mPopupWindowLastPunchTime = SystemClock.elapsedRealtime();
        mPopupWindowLastPunchCorpId = corpId;
    }

    /**
     * Any other type returns null, and the loaders then drop that entry.
     */
    private Long objectToLong(Object object) {
        if (object instanceof Long) {
            return (Long) object;
        } else if (object instanceof Integer) {
            return ((Integer) object).longValue();
        }
        return null;
    }

    /**
     * 是否限制开启Page_B打卡时间间隔
     */
    private boolean isLimitPopupWindowPunchInPeriodEnabled() {
        MainModuleInterface moduleInterface = MainModuleInterface.getInterfaceImpl();
        // A missing MainModuleInterface implementation counts as disabled.
        return moduleInterface != null && moduleInterface.getLemonBooleanValue("swork", LIMIT_POPUP_WINDOW_PUNCH_IN_PERIOD, false);
    }

    int getBluetoothCheckFreezeSecond() {
        MainModuleInterface moduleInterface = MainModuleInterface.getInterfaceImpl();

        String freezeSecond = null;
        if (moduleInterface != null) {
            freezeSecond = moduleInterface.getLemonStringValue("swork", POPUP_WINDOW_PUNCH_FREEZE_SECOND, null);
        }
        // An unset switch or an absent module interface gives the 15-second default.
        return LongParser.parseInt(freezeSecond, DEFAULT_POPUP_WINDOW_PUNCH_FREEZE_SECOND);
    }
}
