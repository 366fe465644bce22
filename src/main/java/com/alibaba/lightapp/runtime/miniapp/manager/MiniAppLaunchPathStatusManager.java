/*
 * Keeps per-mini-app launch-path state in one process-wide instance: a trace id, timestamps for
 * each launch phase (prepareApp, JS framework events, render and worker framework init, generic
 * perf events, snapshot render, snapshot clicks, open action) and hot-area data. Each kind of
 * state lives in its own ConcurrentHashMap keyed by mini app id. Code along the launch path
 * records values with the register/set methods, and a reporting step reads them back with the get
 * methods. Most getters remove the entry, so each value is reported once and the next launch
 * starts clean. Empty ids and missing entries yield -1, 0 or null instead of throwing. Snapshot
 * time, open-action time and hot area survive reads and are cleared together by onAppDestroy.
 */
package com.alibaba.lightapp.runtime.miniapp.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.ActivityUtils;
import taurus.LongParser;
import taurus.UserProfileEngine;

/**
 * 小应用启动链路状态与性能时间戳管理类
 */
public class MiniAppLaunchPathStatusManager {

    /**
     * Used as the name of the background task started in processStandardMiniAppLaunchType.
     */
    private static String TAG = MiniAppLaunchPathStatusManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static MiniAppLaunchPathStatusManager sInstance;

    /**
     * Entries are only replaced by a later registerUniqueTraceId for the same id; no method here
     * removes them.
     */
    private Map<String/*miniAppId*/, String/*traceId*/> mTraceIdMap = new ConcurrentHashMap<>();

    private Map<String/*miniAppId*/, Long/*startTime*/> mPrepareAppTimes = new ConcurrentHashMap<>();

    /**
     * Holds the caller's list object exactly as passed to registerJSFrameworkTimestamp.
     */
    private Map<String/*miniAppId*/, List<Pair<String, Long>>> mJSFrameworkTimes = new ConcurrentHashMap<>();

    private Map<String/*miniAppId*/, Long/*initTime*/> mRenderFrameworkTimes = new ConcurrentHashMap<>();

    private Map<String/*miniAppId*/, Long/*initTime*/> mWorkerFrameworkTimes = new ConcurrentHashMap<>();

    /**
     * Each list grows with registerCommonPerfTimestamp and is dropped by getCommonPerfEvents or
     * reset by unregisterCommonPerfTimestamp.
     */
    private Map<String/*miniAppId*/, List<Pair<String, Long>>> mCommonPerfEvents = new ConcurrentHashMap<>();

    private Map<String/*miniAppId*/, Long> mSnapshotTimes = new ConcurrentHashMap<>();

    private Map<String/*miniAppId*/, Long> mSnapshotFirstClickTimes = new ConcurrentHashMap<>();

    /**
     * The count starts at 1 on the first recorded click and grows by one per call.
     */
    private Map<String/*miniAppId*/, Integer/*click times*/> mSnapshotClickTimes = new ConcurrentHashMap<>();

    private Map<String, Long> mOpenActionTimes = new ConcurrentHashMap<>();

    private Map<String, JSONArray> mHotArea = new ConcurrentHashMap<>();

    /**
     * Synchronized on the class so concurrent first calls still create a single instance.
     */
    public static synchronized MiniAppLaunchPathStatusManager getInstance() {
        if (sInstance == null) {
            sInstance = new MiniAppLaunchPathStatusManager();
        }
        return sInstance;
    }

    /**
     * 注册唯一启动链路traceId
     *
     * @param  miniAppId
     */
    public void registerUniqueTraceId(String miniAppId) {
        // With an empty or null id, no trace id is stored and no launch status is committed.
        if (TextUtils.isEmpty(miniAppId)) {
            return;
        }
        //生成当前miniAppManager的唯一标识
        String UniqueTraceId = generateTraceId(miniAppId);

        //保存生成的唯一标识
        mTraceIdMap.put(miniAppId, UniqueTraceId);

        // Commits launch status code 1 with an empty message only after the trace id is stored.
        RuntimeStatistics.commitMiniAppLaunchStatus(miniAppId, 1, "");
    }

    /**
     * 获取当前启动链路的唯一标识
     *
     * @param  miniAppId
     * @return
     */
    public String getUniqueTraceId(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return null;
        }

        // Returns null both for unknown ids and for empty ids, so callers cannot tell the two
        // cases apart.
        if (!mTraceIdMap.containsKey(miniAppId)) {
            return null;
        }
        return mTraceIdMap.get(miniAppId);
    }

    /**
     * 保存小应用prepareApp启动的时间戳
     *
     * @param miniAppId
     * @param timestamp
     */
    public void registerPrepareAppTimestamp(String miniAppId, long timestamp) {
        if (TextUtils.isEmpty(miniAppId)) {
            return;
        }
        mPrepareAppTimes.put(miniAppId, timestamp);
    }

    /**
     * 获取小应用prepareApp启动的时间戳
     *
     * @param miniAppId
     * @return
     */
    public long getPrepareAppTimestamp(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return -1L;
        }
        // The entry is removed, so the value is read once: register(id, 1000), get gives 1000, and
        // a second get gives -1 until the next register.
        if (mPrepareAppTimes.containsKey(miniAppId)) {
            Long tmp = mPrepareAppTimes.remove(miniAppId);
            return tmp.longValue();
        }
        return -1L;
    }

    /**
     * 保存小应用js framework初始化的时间戳
     *
     * @param miniAppId
     * @param events
     */
    public void registerJSFrameworkTimestamp(String miniAppId, List<Pair<String, Long>> events) {
        // Null or empty lists are ignored and leave any earlier list in place; a non-empty list
        // replaces the earlier one whole.
        if (TextUtils.isEmpty(miniAppId) || events == null || events.isEmpty()) {
            return;
        }
        mJSFrameworkTimes.put(miniAppId, events);
    }

    /**
     * 获取小应用js framework初始化的时间戳
     *
     * @param miniAppId
     * @return
     */
    public List<Pair<String, Long>> getJSFrameworkTimestamp(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return null;
        }
        // Read-once: the list is removed, so a repeat call returns null.
        if (mJSFrameworkTimes.containsKey(miniAppId)) {
            return mJSFrameworkTimes.remove(miniAppId);
        }
        return null;
    }

    /**
     * 保存小应用render framework初始化的时间戳
     *
     * @param miniAppId
     */
    public void registerRenderFrameworkTimestamp(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return;
        }
        // The time is taken at call time in wall-clock milliseconds, so this must be called at the
        // moment render framework init is done.
        mRenderFrameworkTimes.put(miniAppId, System.currentTimeMillis());
    }

    /**
     * 获取小应用render framework初始化的时间戳
     *
     * @param miniAppId
     * @return
     */
    public long getRenderFrameworkTimestamp(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return -1L;
        }
        // Read-once, like getPrepareAppTimestamp.
        if (mRenderFrameworkTimes.containsKey(miniAppId)) {
            Long tmp = mRenderFrameworkTimes.remove(miniAppId);
            return tmp.longValue();
        }
        return -1L;
    }

    /**
     * 保存小应用worker framework初始化的时间戳
     *
     * @param miniAppId
     */
    public void registerWorkerFrameworkTimestamp(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return;
        }
        // Stamped with the current wall-clock time when called, just like the render framework
        // variant.
        mWorkerFrameworkTimes.put(miniAppId, System.currentTimeMillis());
    }

    /**
     * 获取小应用worker framework初始化的时间戳
     *
     * @param miniAppId
     * @return
     */
    public long getWorkerFrameworkTimestamp(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return -1L;
        }
        // Read-once; a second call returns -1.
        if (mWorkerFrameworkTimes.containsKey(miniAppId)) {
            Long tmp = mWorkerFrameworkTimes.remove(miniAppId);
            return tmp.longValue();
        }
        return -1L;
    }

    /**
     * 保存小应用普通事件的时间戳
     *
     * @param miniAppId
     * @param event
     */
    public synchronized void registerCommonPerfTimestamp(String miniAppId, Pair<String, Long> event) {
        if (TextUtils.isEmpty(miniAppId) || event == null) {
            return;
        }
        // Events are appended rather than replaced: two calls for app "a" with e1 and then e2
        // leave the list [e1, e2].
        List<Pair<String, Long>> events = mCommonPerfEvents.get(miniAppId);
        if (events == null) {
            events = new ArrayList<>();
        }
        events.add(event);
        // The put is needed for a newly created list; for an existing list it stores the same
        // object again.
        mCommonPerfEvents.put(miniAppId, events);
    }

    /**
     * 取消小应用普通监控事件（避免监控数据污染）
     *
     * @param miniAppId
     */
    public void unregisterCommonPerfTimestamp(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return;
        }
        // An empty list replaces the old one instead of the entry being removed. Earlier events
        // are discarded, later registrations append to the fresh list, and getCommonPerfEvents
        // then returns an empty list rather than null.
        mCommonPerfEvents.put(miniAppId, new ArrayList<Pair<String, Long>>());
    }

    /**
     * 获取小应用普通事件时间戳
     *
     * @param miniAppId
     * @return
     */
    public List<Pair<String, Long>> getCommonPerfEvents(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return null;
        }
        // Returns null when nothing was registered since the last read, and an empty list after
        // unregisterCommonPerfTimestamp.
        return mCommonPerfEvents.remove(miniAppId);
    }

    /**
     * 统计小应用启动类型
     *
     * @param miniAppId
     * @param type         启动类型，-1 时按 2 上报
     * @param costTime
     */
    public void processStandardMiniAppLaunchType(final String miniAppId, final int type, final long costTime) {
        // The bundle lookup and the statistics commit run on a background task, so this method
        // returns before anything is reported.
        ActivityUtils.newTask(TAG).start(new Runnable() {
            @Override
            public void run() {
                //本地没有对应小应用信息
                if (MiniAppBundleManager.getInstance().getTargetAppInfo(miniAppId) == null) {
                    // When no local app info is found, code 2005 is reported whatever type was
                    // passed; costTime is forwarded unchanged.
                    RuntimeStatistics.commitMiniappLaunchType(miniAppId, 2005, costTime);
                } else {
                    if (type == -1) {
                        // A type of -1 is reported as 2; any other type is reported as given.
                        RuntimeStatistics.commitMiniappLaunchType(miniAppId, 2, costTime);
                    } else {
                        RuntimeStatistics.commitMiniappLaunchType(miniAppId, type, costTime);
                    }
                }
            }
        });
    }

    /**
     * 新架构快照渲染时机
     *
     * @param miniAppId
     * @param snapShotTime
     */
    public void setSnapshotTime(String miniAppId, long snapShotTime) {
        if (TextUtils.isEmpty(miniAppId)) {
            return;
        }
        // Overwrites any earlier snapshot time for this id.
        mSnapshotTimes.put(miniAppId, snapShotTime);
    }

    /**
     * 新架构快照渲染时机
     *
     * @param miniAppId
     * @return
     */
    public long getSnapshotTime(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return -1;
        }

        if (mSnapshotTimes.containsKey(miniAppId)) {
            // Unlike most getters here, this does not remove the entry; it stays until
            // removeSnapshotTime or onAppDestroy.
            return mSnapshotTimes.get(miniAppId);
        }
        return -1;
    }

    /**
     * 移除快照启动时间戳
     *
     * @param miniAppId
     */
    public void removeSnapshotTime(String miniAppId) {
        // Unknown and empty ids make this a no-op.
        if (TextUtils.isEmpty(miniAppId) || !mSnapshotTimes.containsKey(miniAppId)) {
            return;
        }
        mSnapshotTimes.remove(miniAppId);
    }

    /**
     * 设置从快照到真实跳转的进度条首次点击时间
     *
     * @param miniAppId
     * @param time
     */
    public void setSnapshotFirstClickTime(String miniAppId, long time) {
        if (TextUtils.isEmpty(miniAppId)) {
            return;
        }
        // Only the first click is kept: set(a, 100) then set(a, 200) leaves 100, until
        // getSnapshotFirstClickTime removes it.
        if (mSnapshotFirstClickTimes.containsKey(miniAppId)) {
            return;
        }
        mSnapshotFirstClickTimes.put(miniAppId, time);
    }

    /**
     * 获取从快照到真实跳转的进度条首次点击时间
     *
     * @param miniAppId
     * @return
     */
    public long getSnapshotFirstClickTime(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return -1;
        }
        if (mSnapshotFirstClickTimes.containsKey(miniAppId)) {
            // Removing the entry lets the next setSnapshotFirstClickTime record a new first click.
            return mSnapshotFirstClickTimes.remove(miniAppId);
        }
        return -1;
    }

    /**
     * 累加快照页的点击次数
     *
     * @param miniAppId
     */
    public void setSnapshotClickTimes(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return;
        }
        // Increments the stored count, so three calls leave 3.
        if (mSnapshotClickTimes.containsKey(miniAppId)) {
            Integer times = mSnapshotClickTimes.get(miniAppId);
            mSnapshotClickTimes.put(miniAppId, (times.intValue() + 1));
        } else {
            mSnapshotClickTimes.put(miniAppId, 1);
        }
    }

    /**
     * 获取并移除快照页的点击次数
     *
     * @param miniAppId
     * @return
     */
    public int getSnapshotClickTimes(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return 0;
        }
        if (mSnapshotClickTimes.containsKey(miniAppId)) {
            // Removal resets the count, so the next call returns 0 until more clicks are recorded.
            Integer times = mSnapshotClickTimes.remove(miniAppId);
            return times.intValue();
        }
        return 0;
    }

    /**
     * Builds "uid_miniAppId_millis"; for example uid 42, app "x" and time 1700 give "42_x_1700".
     * Two calls in the same millisecond for the same user and app give the same id.
     */
    private String generateTraceId(String miniAppId) {
        long currentUserId = UserProfileEngine.getInstance().getCurrentUid();
        return DDStringBuilderProxy.getDDStringBuilder().append(currentUserId).append("_")
                .append(miniAppId).append("_")
                .append(System.currentTimeMillis()).toString();
    }

    /**
     * 小应用关闭相关具柄删除
     *
     * @param miniAppId
     */
    public void onAppDestroy(String miniAppId) {
        //快照相关时间戳删除
        removeSnapshotTime(miniAppId);
        //小应用打开行为时间戳删除
        removeOpenActionTime(miniAppId);
        //热区数据删除
        removeHotArea(miniAppId);
    }

    /**
     * 小应用启动行为产生时间戳
     *
     * @param miniAppId
     */
    public void setOpenActionTime(String miniAppId) {
        // Empty ids are ignored; each call overwrites the entry with the current time.
        if (!TextUtils.isEmpty(miniAppId)) {
            mOpenActionTimes.put(miniAppId, System.currentTimeMillis());
        }
    }

    /**
     * 获取小应用启动行为时间戳
     *
     * @param miniAppId
     */
    public long getOpenActionTime(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return -1;
        } else {
            // The looked-up value is handed to LongParser with -1L as the fallback, and the entry
            // is kept so repeated reads see the same time.
            return LongParser.longValue(mOpenActionTimes.get(miniAppId), -1L);
        }
    }

    /**
     * 移除小应用启动行为时间戳
     *
     * @param miniAppId
     */
    public void removeOpenActionTime(String miniAppId) {
        // Ignores empty ids; for unknown ids the map remove changes nothing.
        if (!TextUtils.isEmpty(miniAppId)) {
            mOpenActionTimes.remove(miniAppId);
        }
    }

    /**
     * 设置当前应用的热区数据
     *
     * @param miniAppId
     * @param areas
     */
    public void setHotArea(String miniAppId, JSONArray areas) {
        // A null array is ignored, so any earlier hot area for this id stays.
        if (TextUtils.isEmpty(miniAppId) || areas == null) {
            return;
        }

        mHotArea.put(miniAppId, areas);
    }

    /**
     * 获取当前应用的热区数据
     *
     * @param miniAppId
     * @return
     */
    public JSONArray getHotArea(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return null;
        }
        // The entry is not removed on read; it stays until removeHotArea or onAppDestroy.
        return mHotArea.get(miniAppId);
    }

    /**
     * 移除当前应用的热区数据
     *
     * @param miniAppId
     */
    public void removeHotArea(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return;
        }
        // Also called from onAppDestroy when the app closes.
        mHotArea.remove(miniAppId);
    }
}
