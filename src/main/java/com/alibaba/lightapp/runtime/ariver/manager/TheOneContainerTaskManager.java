/*
 * Keeps a cache of the activity instances that host mini apps in their own Android tasks, keyed by
 * class name, and matches it against the system's running task list to decide which background
 * mini app tasks to finish. A lazily created singleton registers an app foreground/background
 * listener and, when GrayUtil allows, a low-memory callback. Both, plus a delayed check posted
 * when a mini app leaves, read the keep-alive timestamp stored in each activity's intent and pass
 * expired, non-foreground activities to MultiTaskManager.handleMultiTaskFinish. A task is only
 * visible to this logic while its base activity is cached, so the cache, update and delete calls
 * must follow the activity lifecycle. Two fixed pools of five activity classes exist, and
 * DokodemoDoorUtil.isSupportSwipeBackNew() picks which pool every lookup uses.
 */
package com.alibaba.lightapp.runtime.ariver.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.AppUtil;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.floating.DokodemoDoorUtil;
import com.alibaba.lightapp.runtime.ariver.TheOneActivity1;
import com.alibaba.lightapp.runtime.ariver.TheOneActivity1Swipe;
import com.alibaba.lightapp.runtime.ariver.TheOneActivity2;
import com.alibaba.lightapp.runtime.ariver.TheOneActivity2Swipe;
import com.alibaba.lightapp.runtime.ariver.TheOneActivity3;
import com.alibaba.lightapp.runtime.ariver.TheOneActivity3Swipe;
import com.alibaba.lightapp.runtime.ariver.TheOneActivity4;
import com.alibaba.lightapp.runtime.ariver.TheOneActivity4Swipe;
import com.alibaba.lightapp.runtime.ariver.TheOneActivity5;
import com.alibaba.lightapp.runtime.ariver.TheOneActivity5Swipe;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityMainTask;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.model.MiniAppTaskModel;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.AppContextHolder;
import taurus.MainHandler;

/**
 * Mini 应用 task 管理类
 */
public class TheOneContainerTaskManager {
    private static final String TAG = "Ariver:TheOneContainerTaskManager";

    // 超过 5 分钟 Activity 就进行 finish 实例，释放资源
    private static final int TASK_KEEP_ALIVE_TIME = 5 * 60 * 1000;
    /**
     * Also sizes the pool maps and caps the running-task query at 5 * 20 = 100 entries.
     */
    private static final int MAX_MINI_ACTIVITY = 5;

    /**
     * Maps a class name to its class, so the same map serves both the lookup by name in
     * getClassByName and the membership test on a task's base activity name.
     */
    private static final Map<String, Class> MINI_ACTIVITIES = new ConcurrentHashMap<>(MAX_MINI_ACTIVITY);
    private static final Map<String, Class> MINI_ACTIVITIES_SWIPE_BACK = new ConcurrentHashMap<>(MAX_MINI_ACTIVITY);
    private static volatile TheOneContainerTaskManager sMiniAppTaskManager;

    /**
     * Keyed by component class name, so at most one instance per activity class is held; a later
     * put for the same class replaces the earlier instance. Entries stay strongly referenced until
     * deleteRunningMiniActivity removes them.
     */
    private final Map<String, Activity> mRunningMiniActivities = new ConcurrentHashMap<>();

    private TheOneContainerTaskManager() {
    }

    static {
        // 自定义支持启动的最多 5 个 Activity
        MINI_ACTIVITIES.put(TheOneActivity1.class.getName(), TheOneActivity1.class);
        MINI_ACTIVITIES.put(TheOneActivity2.class.getName(), TheOneActivity2.class);
        MINI_ACTIVITIES.put(TheOneActivity3.class.getName(), TheOneActivity3.class);
        MINI_ACTIVITIES.put(TheOneActivity4.class.getName(), TheOneActivity4.class);
        MINI_ACTIVITIES.put(TheOneActivity5.class.getName(), TheOneActivity5.class);

        // 支持 swipe back 的 activity
        MINI_ACTIVITIES_SWIPE_BACK.put(TheOneActivity1Swipe.class.getName(), TheOneActivity1Swipe.class);
        MINI_ACTIVITIES_SWIPE_BACK.put(TheOneActivity2Swipe.class.getName(), TheOneActivity2Swipe.class);
        MINI_ACTIVITIES_SWIPE_BACK.put(TheOneActivity3Swipe.class.getName(), TheOneActivity3Swipe.class);
        MINI_ACTIVITIES_SWIPE_BACK.put(TheOneActivity4Swipe.class.getName(), TheOneActivity4Swipe.class);
        MINI_ACTIVITIES_SWIPE_BACK.put(TheOneActivity5Swipe.class.getName(), TheOneActivity5Swipe.class);

    }

    /**
     * Synchronized, so the two registrations run exactly once, on the first call, before the
     * instance is returned.
     */
    public static synchronized TheOneContainerTaskManager getInstance() {
        if (sMiniAppTaskManager == null) {
            sMiniAppTaskManager = new TheOneContainerTaskManager();
            sMiniAppTaskManager.registerAppStateListener();
            sMiniAppTaskManager.registerLowMemoryCallback();
        }
        return sMiniAppTaskManager;
    }

    /**
     * 获取当前正在运行的 mini 应用的 task，这里的task是为了mini应用而又启动的 activity task，
     * 并不是 ariver 框架启动 mini app 容器 activity task
     */
    public List<MiniAppTaskModel> getRunningMiniAppTaskInfo(Context context) {

        // Every early return hands back this empty list rather than null, so callers can iterate
        // without a null check.
        List<MiniAppTaskModel> runningTasks = new CopyOnWriteArrayList<>();
        if (context == null) {
            return runningTasks;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return runningTasks;
        }

        // Returns at most 100 tasks, so a task beyond that count is never matched.
        List<ActivityManager.RunningTaskInfo> allRunningTasks = activityManager.getRunningTasks(MAX_MINI_ACTIVITY * 20);
        if (allRunningTasks == null || allRunningTasks.isEmpty()) {
            return runningTasks;
        }

        Set<String> miniAppActivities;
        // The pool is chosen on each call, so the result follows the current swipe-back setting
        // rather than the one in effect when the activities started.
        if (DokodemoDoorUtil.isSupportSwipeBackNew()) {
            miniAppActivities = MINI_ACTIVITIES_SWIPE_BACK.keySet();
        } else {
            miniAppActivities = MINI_ACTIVITIES.keySet();
        }

        for (ActivityManager.RunningTaskInfo runningTaskInfo : allRunningTasks) {
            if (runningTaskInfo == null) {
                continue;
            }

            int taskId = runningTaskInfo.id;
            if (runningTaskInfo.baseActivity == null) {
                continue;
            }

            String baseActivityName = runningTaskInfo.baseActivity.getClassName();
            // A task counts as a mini app task only when its root activity class is one of the
            // chosen pool's classes; tasks rooted elsewhere are skipped.
            if (miniAppActivities == null || !miniAppActivities.contains(baseActivityName)) {
                continue;
            }

            MiniAppTaskModel miniAppTaskModel = new MiniAppTaskModel();
            miniAppTaskModel.setTaskId(taskId);
            miniAppTaskModel.setBaseActivityName(baseActivityName);

            if (mRunningMiniActivities == null) {
                continue;
            }

            // The model is built before these checks but only added at the end, so a matching task
            // whose activity is not cached, has no intent or has no start params is dropped
            // entirely.
            Activity cachedActivity = mRunningMiniActivities.get(baseActivityName);
            if (cachedActivity == null || cachedActivity.getIntent() == null) {
                continue;
            }

            Bundle ariverStartParams = MiniAppUtil.getAriverStartParams(cachedActivity);
            if (ariverStartParams == null) {
                continue;
            }

            miniAppTaskModel.setBaseActivity(cachedActivity);
            miniAppTaskModel.setMiniAppId(ariverStartParams.getString("appId"));
            miniAppTaskModel.setExtras(ariverStartParams);
            // When the intent has no keep-alive extra, the start time defaults to now, so the
            // task's age reads as about zero and it never looks expired on that pass.
            miniAppTaskModel.setStartKeepAliveTime(cachedActivity.getIntent().getLongExtra(
                    "MINI_EXTRA_KEY_KEEP_ALIVE_FROM_TIME",
                    System.currentTimeMillis()));

            runningTasks.add(miniAppTaskModel);
        }

        return runningTasks;
    }

    /**
     * 缓存 Mini 应用中 activity 的实例，方便获取对应 activity 对象
     */
    public void cacheRunningMiniActivity(Activity activity) {
        // 非小程序的Activity，不进行缓存处理
        if (activity instanceof TheOneActivityMainTask) {
            return;
        }

        if (mRunningMiniActivities == null || activity == null || activity.getComponentName() == null) {
            return;
        }

        // Stores the instance without touching its intent, so its keep-alive start is whatever
        // extra the intent already carries, or "now" when read later if it has none.
        String activityName = activity.getComponentName().getClassName();
        mRunningMiniActivities.put(activityName, activity);
    }

    /**
     * 针对 activity 不是首次启动，指更新 activity 的保活时间
     */
    public void updateRunningMiniActivityKeppAliveTime(Activity activity) {
        // 非小程序的Activity，不进行缓存处理
        if (activity instanceof TheOneActivityMainTask) {
            return;
        }

        if (mRunningMiniActivities == null || activity == null || activity.getComponentName() == null) {
            return;
        }

        String activityName = activity.getComponentName().getClassName();
        Intent intent = activity.getIntent();
        if (intent != null) {
            // Writing the current time into the intent restarts the keep-alive window, because
            // getRunningMiniAppTaskInfo reads exactly this extra to compute age.
            intent.putExtra("MINI_EXTRA_KEY_KEEP_ALIVE_FROM_TIME", System.currentTimeMillis());
        }

        mRunningMiniActivities.put(activityName, activity);
    }

    /**
     * 移除已经缓存的 Mini 应用中的 Activity 实例，方便删除缓存的对应的 activity 对象
     */
    public void deleteRunningMiniActivity(Activity activity) {
        if (mRunningMiniActivities == null || activity == null || activity.getComponentName() == null) {
            return;
        }

        String activityName = activity.getComponentName().getClassName();
        if (!TextUtils.isEmpty(activityName)) {
            // Removal is by class name, so it drops whatever instance of that class is cached,
            // even if it is not the one passed in.
            mRunningMiniActivities.remove(activityName);
        }
    }

    /**
     * 获取缓存的在运行的 Mini 应用中 activity 的实例
     */
    public Map<String, Activity> getRunningMiniActivities() {
        // Returns the field itself, so changes made through this map change the cache.
        return mRunningMiniActivities;
    }


    /**
     * 退到后台不 finish Activity 需要处理超时 finish
     */
    public void handleExitKeepAliveMiniApp(Activity activity) {
        if (activity == null) {
            return;
        }

        // A weak reference keeps the pending runnable from holding the activity for five minutes;
        // if the activity has been collected by then, the check does nothing.
        WeakReference<Activity> ac = new WeakReference<>(activity);
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                final Activity activity = ac.get();
                if (activity == null) {
                    return;
                }

                String taskKey = wrapperMiniAppTaskKey(activity);
                MiniLogger.traceTask(TAG, "postDelayed_run", "taskKey=", taskKey);

                // The task is looked up again by appId key after the delay, and
                // finishAndRemoveTask still skips it when the activity has meanwhile come back to
                // the foreground.
                if (isTaskAlive(activity, taskKey)) {
                    MiniLogger.traceTask(TAG, "MultiTaskManager.isTaskAlive", "taskKey=", taskKey);
                    finishAndRemoveTask(activity);
                }
            }
        }, TASK_KEEP_ALIVE_TIME);
    }

    /**
     * 判断 Task 是否依然存活
     *
     * @param context 用于获取运行中的 task
     * @param taskId  task 的标识（小程序 appId）
     */
    private boolean isTaskAlive(Context context, String taskId) {
        // Builds a fresh task list from the system and the cache each time.
        List<MiniAppTaskModel> taskDtoList = TheOneContainerTaskManager.getInstance().getRunningMiniAppTaskInfo(context);
        for (MiniAppTaskModel model : taskDtoList) {
            if (model == null) {
                continue;
            }

            Activity activity = model.getBaseActivity();
            if (activity == null) {
                continue;
            }

            // True as soon as a model with a base activity has an appId key equal to taskId;
            // otherwise later models are examined. With a null taskId and an activity without an
            // appId, TextUtils.equals(null, null) gives true.
            if (TextUtils.equals(taskId, wrapperMiniAppTaskKey(activity))) {
                return true;
            }
        }
        return false;
    }


    private void finishAndRemoveTask(Activity activity) {
        // A foreground activity is never finished here; the check compares class names with the
        // top activity from LifecycleMonitor.
        if (activity != null && !isActivityForeground(activity)) {
            MiniLogger.traceTask(TAG, "!isActivityForeground", "activityName=", activity.getComponentName().getClassName());
            MultiTaskManager.handleMultiTaskFinish(activity);
        }
    }

    /**
     * The key is the appId from the ariver start params, or null when the params or the appId are
     * missing.
     */
    private String wrapperMiniAppTaskKey(Activity activity) {
        Bundle ariverStartParams = MiniAppUtil.getAriverStartParams(activity);
        String miniAppId = null;
        if (ariverStartParams != null) {
            miniAppId = ariverStartParams.getString("appId");
        }
        return miniAppId;
    }

    /**
     * 获取在list中开启时间最长的应用
     */
    public MiniAppTaskModel getOldestTaskModel(List<MiniAppTaskModel> miniAppTaskModelList) {
        if (miniAppTaskModelList == null || miniAppTaskModelList.isEmpty()) {
            return null;
        }

        // 最早的保活起始时间
        long oldestTime = Long.MAX_VALUE;
        // Stays null when every entry is null, so the method can return null for a non-empty list.
        MiniAppTaskModel oldestTaskModel = null;
        for (MiniAppTaskModel miniAppTaskModel : miniAppTaskModelList) {
            if (miniAppTaskModel == null) {
                continue;
            }

            long startKeepAliveTime = miniAppTaskModel.getStartKeepAliveTime();
            // Strict less-than keeps the first of equal times; for start times 1000, 800, 800 the
            // second element is returned.
            if (startKeepAliveTime < oldestTime) {
                oldestTime = startKeepAliveTime;
                oldestTaskModel = miniAppTaskModel;
            }
        }
        return oldestTaskModel;
    }

    /**
     * Gives null for an unknown name or for a name that belongs only to the pool not currently
     * selected.
     */
    public Class getClassByName(String name) {
        if (DokodemoDoorUtil.isSupportSwipeBackNew()) {
            return MINI_ACTIVITIES_SWIPE_BACK.get(name);
        }

        return MINI_ACTIVITIES.get(name);
    }

    public Set<String> getMiniAppActivities() {
        // 根据是否支持 swipe back 决定 task 中使用的 activity 集合
        if (DokodemoDoorUtil.isSupportSwipeBackNew()) {
            // Returns null instead of an empty set when the selected pool has no entries.
            if (MINI_ACTIVITIES_SWIPE_BACK == null || MINI_ACTIVITIES_SWIPE_BACK.isEmpty()) {
                return null;
            }
            return MINI_ACTIVITIES_SWIPE_BACK.keySet();
        } else {
            if (MINI_ACTIVITIES == null || MINI_ACTIVITIES.isEmpty()) {
                return null;
            }
            return MINI_ACTIVITIES.keySet();
        }
    }

    /**
     * Both pools are filled with five classes in the static block, so this reports 5 unless the
     * maps change elsewhere.
     */
    public int getMaxMiniAppActivities() {
        if (DokodemoDoorUtil.isSupportSwipeBackNew()) {
            return MINI_ACTIVITIES_SWIPE_BACK.size();
        }
        return MINI_ACTIVITIES.size();
    }

    public boolean isActivityForeground(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.getComponentName() == null) {
            return false;
        }

        // A missing component name counts as not foreground, which lets callers treat the activity
        // as background.
        return (isActivityForeground(activity.getComponentName().getClassName()));
    }

    /**
     * 判断当前传递进来的Activity Class是否在前台显示中
     */
    public boolean isActivityForeground(String activityClassName) {
        // Without a top activity from LifecycleMonitor every class is reported as not foreground,
        // so the finishing paths then treat all mini app tasks as background.
        Activity topActivity = getTopActivity();
        if (topActivity == null) {
            return false;
        }

        ComponentName componentName = topActivity.getComponentName();
        if (componentName == null) {
            return false;
        }

        // Only class names are compared, so any instance of the same class on top counts as
        // foreground.
        return TextUtils.equals(activityClassName, componentName.getClassName());
    }

    public Activity getActivityByName(String activityClassName) {
        if (TextUtils.isEmpty(activityClassName)) {
            return null;
        }

        // Only tasks whose base activity is cached and carries start params can be found, because
        // the list comes from getRunningMiniAppTaskInfo.
        List<MiniAppTaskModel> taskModels = getRunningMiniAppTaskInfo(AppContextHolder.getInstance().getContext());
        if (taskModels == null || taskModels.isEmpty()) {
            return null;
        }

        for (MiniAppTaskModel miniAppTaskModel : taskModels) {
            if (miniAppTaskModel == null) {
                continue;
            }

            if (TextUtils.equals(activityClassName, miniAppTaskModel.getBaseActivityName())) {
                return miniAppTaskModel.getBaseActivity();
            }
        }

        return null;
    }

    public Activity getTopActivity() {
        // The monitor is fetched from Doraemon under the "LIFECYCLE" key on each call; a null
        // monitor or a null top activity is logged and yields null.
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor != null) {
            Activity lifecycleMonitorActivity = lifecycleMonitor.getForegroundTopActivity();
            if (null != lifecycleMonitorActivity) {
                return lifecycleMonitorActivity;
            }
            RVLogger.w(TAG, " MiniAppTaskManager getTopActivity is null");
        } else {
            RVLogger.w(TAG, " MiniAppTaskManager lifecycleMonitor is null");
        }

        return null;
    }


    /**
     * 关闭 Mini 应用的 activity 需要优雅动画
     */
    public void handleMiniPageExit(Activity activity) {
        // The cloud switch defaults to enabled; when it is off no custom transition is applied at
        // all.
        if (!RuntimeUtil.isCloudSettingEnabled("enable_mini_anim", true)
                || activity == null) {
            return;
        }

        Intent intent = activity.getIntent();
        // The transition pair is derived from the launch intent; a null pair leaves the system
        // default transition in place.
        Pair<Integer, Integer> pair = MiniAppUtil.getLaunchAnimationPair(intent, false, 0);
        if (pair == null) {
            return;
        }

        activity.overridePendingTransition(pair.first, pair.second);
    }

    public void handleMiniPageExit(Activity activity, boolean hasEnterAnimation) {
        handleMiniPageExit(activity);

        if (hasEnterAnimation && activity != null) {
            // The later overridePendingTransition call replaces the one made just above, so a page
            // that had an enter animation exits with no animation.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 关闭 Mini 应用的 activity 需要优雅动画 增加 Minimize 入参 用于支持 特殊场景设置不同动效
     *
     * @param activity    当前 activity
     * @param isMinimized 是否为 Minimize 转场
     */
    public void handleMiniPageMinimize(Activity activity, boolean isMinimized) {
        if (!RuntimeUtil.isCloudSettingEnabled("enable_mini_anim", true)
                || activity == null) {
            return;
        }

        Pair<Integer, Integer> pair = MiniAppUtil.getLaunchAnimationPair(activity.getIntent(), isMinimized, 1);
        if (pair == null) {
            return;
        }

        activity.overridePendingTransition(pair.first, pair.second);
    }


    /**
     * 关闭支持 Mini 应用动画
     */
    public boolean moveTaskToBack(Activity activity, boolean nonRoot, boolean hasEnterAnimation) {
        // The task is moved back first and the exit transition applied afterwards; the result is
        // that of MultiTaskManager.moveTaskToBack.
        boolean result = MultiTaskManager.moveTaskToBack(activity, nonRoot, hasEnterAnimation);
        TheOneContainerTaskManager.getInstance().handleMiniPageExit(activity);
        return result;
    }

    public boolean moveTaskToBack(Activity activity, boolean nonRoot, boolean hasEnterAnimation, boolean isMinimize) {
        boolean result = MultiTaskManager.moveTaskToBack(activity, nonRoot, hasEnterAnimation);
        // isMinimize is passed as the hasEnterAnimation argument, so a minimize replaces the exit
        // transition with (0, 0).
        TheOneContainerTaskManager.getInstance().handleMiniPageExit(activity, isMinimize);
        return result;
    }

    /**
     * 删除并释放 Mini 应用在后台运行的 task
     */
    public void finishAndRemoveBackgroundMiniTasks() {

        // Finishes every cached mini app task whose base activity is not on top, regardless of how
        // long it has been kept alive.
        List<MiniAppTaskModel> miniAppTaskModelList = TheOneContainerTaskManager.getInstance().getRunningMiniAppTaskInfo(AppContextHolder.getInstance().getContext());
        if (miniAppTaskModelList == null || miniAppTaskModelList.isEmpty()) {
            return;
        }

        for (MiniAppTaskModel miniAppTaskModel : miniAppTaskModelList) {
            if (miniAppTaskModel == null) {
                continue;
            }

            Activity activity = miniAppTaskModel.getBaseActivity();
            if (activity == null) {
                continue;
            }

            if (!isActivityForeground(miniAppTaskModel.getBaseActivityName())) {
                MultiTaskManager.handleMultiTaskFinish(activity);
            }
        }
    }

    /**
     * 释放超过 timeout 时长的活着的后台小程序，并返回
     *
     * @param aliveTimeout 超期时长，为0表示所有后台的都算超时
     * @return 被释放的 task 列表
     */
    private List<MiniAppTaskModel> finishAndRemoveBackgroundMiniTasks2(long aliveTimeout) {
        List<MiniAppTaskModel> miniAppTaskModelList = TheOneContainerTaskManager.getInstance().getRunningMiniAppTaskInfo(AppContextHolder.getInstance().getContext());
        List<MiniAppTaskModel> result = new ArrayList<>();
        if (miniAppTaskModelList == null || miniAppTaskModelList.isEmpty()) {
            return result;
        }

        long curTime = System.currentTimeMillis();
        for (MiniAppTaskModel miniAppTaskModel : miniAppTaskModelList) {
            if (miniAppTaskModel == null) {
                continue;
            }

            // For example, with a timeout of 300000 and a start time T, now = T + 299999 is
            // skipped and T + 300001 is finished. With a timeout of 0 any positive age qualifies,
            // but a task whose start defaulted to now has age 0 and is still skipped.
            if (curTime - miniAppTaskModel.getStartKeepAliveTime() <= aliveTimeout) {
                continue;
            }

            Activity activity = miniAppTaskModel.getBaseActivity();
            if (activity == null) {
                continue;
            }

            if (!isActivityForeground(miniAppTaskModel.getBaseActivityName())) {
                MultiTaskManager.handleMultiTaskFinish(activity);
                // Only tasks actually handed to handleMultiTaskFinish are returned, so the
                // caller's statistics count real finishes.
                result.add(miniAppTaskModel);
            }
        }

        return result;
    }

    /**
     * 删除并释放 Mini 应用在后台运行的 task 通过 miniAppId
     */
    public void finishAndRemoveBackgroundMiniTasks(String miniAppId) {

        List<MiniAppTaskModel> miniAppTaskModelList = TheOneContainerTaskManager.getInstance().getRunningMiniAppTaskInfo(AppContextHolder.getInstance().getContext());
        if (miniAppTaskModelList == null || miniAppTaskModelList.isEmpty()) {
            return;
        }

        for (MiniAppTaskModel miniAppTaskModel : miniAppTaskModelList) {
            if (miniAppTaskModel == null) {
                continue;
            }

            Activity activity = miniAppTaskModel.getBaseActivity();
            // The appId is read from the start params of each base activity; every background task
            // matching miniAppId is finished, not just the first.
            String currentMiniAppId = H5Utils.getString(MiniAppUtil.getAriverStartParams(activity), "appId");
            if (activity == null) {
                continue;
            }

            if (!isActivityForeground(miniAppTaskModel.getBaseActivityName()) && TextUtils.equals(miniAppId, currentMiniAppId)) {
                MultiTaskManager.handleMultiTaskFinish(activity);
            }
        }
    }

    private void registerAppStateListener() {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor != null) {
            // Both transitions run the same sweep, so expired tasks are checked whenever the app
            // moves between foreground and background.
            lifecycleMonitor.registerAppStateListener(new APPStateListener() {
                @Override
                public void onEnterBackground() {
                    finishDelayTimeoutActivity();
                }

                @Override
                public void onEnterForeground() {
                    finishDelayTimeoutActivity();
                }
            });
        }
    }

    /**
     * 在App前后台切换的时候检查保活时间超时的Activity
     */
    private void finishDelayTimeoutActivity() {
        if (mRunningMiniActivities == null || mRunningMiniActivities.isEmpty()) {
            return;
        }

        MiniLogger.traceTask(TAG, "finishDelayTimeoutActivity", "mRunningMiniActivities size=", mRunningMiniActivities.size());

        // A live key view of the cache, so activities cached or removed while the loop runs are
        // reflected in the contains check.
        Set<String> playingMiniActivities = mRunningMiniActivities.keySet();
        List<MiniAppTaskModel> runningTasks = getRunningMiniAppTaskInfo(AppContextHolder.getInstance().getContext());
        if (runningTasks == null || runningTasks.isEmpty()) {
            return;
        }

        for (MiniAppTaskModel runningTask : runningTasks) {
            if (runningTask == null) {
                continue;
            }

            String runningTaskActivity = runningTask.getBaseActivityName();
            if (!playingMiniActivities.contains(runningTaskActivity)) {
                continue;
            }

            long startTime = runningTask.getStartKeepAliveTime();
            long curTime = System.currentTimeMillis();
            long gapTime = curTime - startTime;
            MiniLogger.traceTask(TAG, "finishDelayTimeoutActivity", "duration=", gapTime, "activityName=",
                    runningTask.getBaseActivityName(), "miniAppId=", runningTask.getMiniAppId());

            // Strictly greater than the window: a task started at T is finished on a transition at
            // T + 300001 but not at T + 300000.
            if (gapTime > TASK_KEEP_ALIVE_TIME) {
                finishAndRemoveTask(runningTask.getBaseActivity());
            }

        }
    }


    private void registerLowMemoryCallback() {
        // 灰度控制，未允许下则不需要注册 ComponentCallbacks2
        if (!GrayUtil.isLowMemoryFinishKeepAliveApp()) {
            return;
        }

        Application application = AppContextHolder.getInstance().getHost().getApplication();

        if (application == null) {
            return;
        }

        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                // onLowMemory reports the fixed value 100 as its level, which only appears in the
                // trace and statistics.
                lowMemoryFinish(100);
            }

            @Override
            public void onTrimMemory(int level) {
                // Other trim levels are ignored, so only the two most severe signals free tasks.
                if (level == TRIM_MEMORY_COMPLETE || level == TRIM_MEMORY_RUNNING_CRITICAL) {
                    lowMemoryFinish(level);
                }
            }

            private void lowMemoryFinish(int level) {
                boolean returnHome = SwitchManager.isFeatureOpen("low_memory_task_fix0908_android");
                // With the switch on, nothing is freed while the app is in the foreground, and
                // only tasks older than the keep-alive window are freed; with it off, every
                // background task older than 0 ms is freed.
                if (returnHome && !AppUtil.isAppBackgroundCompat()) {
                    return;
                }

                // 开关打开时释放超过5分钟的task，否则释放所有后台task
                List<MiniAppTaskModel> finish = finishAndRemoveBackgroundMiniTasks2(returnHome ? TASK_KEEP_ALIVE_TIME : 0);
                MiniLogger.traceTask(TAG, "lowMemory finish alive mini app, level=", level,
                        ", finish size=", (finish == null ? 0 : finish.size()));
                if (finish == null || finish.isEmpty()) {
                    // An empty result is still reported, with a count of 0 and an average age of
                    // 0.
                    RuntimeStatistics.statisticLowMemoryFinishAliveApp(String.valueOf(level), 0, 0L);
                    return;
                }

                int count = finish.size();
                long total = 0;
                long curTime = System.currentTimeMillis();
                for (MiniAppTaskModel miniAppTaskModel : finish) {
                    // Entries with a non-positive start time add nothing to the total but are
                    // still counted, so they lower the average.
                    if (miniAppTaskModel == null || miniAppTaskModel.getStartKeepAliveTime() <= 0) {
                        continue;
                    }
                    total += (curTime - miniAppTaskModel.getStartKeepAliveTime());
                }
                // The average age is total / count; for two finished tasks aged 400000 and 600000
                // ms this gives 1000000 / 2 = 500000.
                RuntimeStatistics.statisticLowMemoryFinishAliveApp(String.valueOf(level), count, total / count);
            }
        });
    }
}
