/*
 * Static helpers for Android tasks: bringing a task to the front, sending it back, finishing
 * activities with or without removing their task, and querying running or app tasks. Task lookup
 * compares the activity's task id with entries from getRunningTasks. The front moves that take a
 * RunningTaskInfo post to the main handler and run moveTaskToFrontImpl there. That method either
 * relaunches the task's base activity, with a custom animation when coming from the foreground, or
 * calls ActivityManager.moveTaskToFront. Whether an activity counts as single task is judged only
 * by the NEW_TASK flag on its launch intent, and several paths are gated by cloud settings or
 * gray-release switches.
 */
package com.alibaba.lightapp.runtime.task;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.activity.SingleTaskWebViewActivity;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityBase;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityMainTask;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;

import java.util.List;
import java.util.Set;

import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.TraceLogger;
import taurus.MainThreadHandler;

public class MultiTaskManager {

    private static final String TAG = "MultiTaskManager";

    /**
     * Cloud setting read by enableRuntimeSingleTask below ENABLE_MULTITASK_VERSION_CODE; the next
     * key is read at or above it.
     */
    private static final String CLOUD_SETTING_SWITCH_LOLLIPOP_TASK_KEY = "v435_switch_lollipop_task_key";

    private static final String CLOUD_SETTING_SWITCH_RUNTIME_TASK_KEY = "v435_switch_runtime_task_key";

    /**
     * Minimum SDK for which startActivityByAnim passes a custom-animation options bundle instead
     * of overriding the transition afterwards.
     */
    public static final int ENABLE_LAUNCH_TASK_ANIMATION_VERSION_CODE = 16;

    public static final int ENABLE_MULTITASK_VERSION_CODE = 21;

    /**
     * Upper bound on how many running tasks the lookups fetch; a task outside that list is treated
     * as not running.
     */
    public static final int MAX_TASK = 100;

    /**
     * The result depends only on SDK level and the matching cloud setting, defaulting to false;
     * the bundle is not read.
     */
    public static boolean enableRuntimeSingleTask(Bundle bundle) {

        if (android.os.Build.VERSION.SDK_INT < ENABLE_MULTITASK_VERSION_CODE) {
            return RuntimeUtil.isCloudSettingEnabled(CLOUD_SETTING_SWITCH_LOLLIPOP_TASK_KEY, false);
        } else {
            return RuntimeUtil.isCloudSettingEnabled(CLOUD_SETTING_SWITCH_RUNTIME_TASK_KEY, false);
        }
    }

    public static boolean moveTaskToBack(Activity activity, boolean nonRoot, boolean excludeFromRecents) {
        if (activity == null) {
            return false;
        }

        // On SDK 21 and above, the task's recents visibility is updated before it moves back; if
        // the task can't be found, only the move happens.
        if (android.os.Build.VERSION.SDK_INT >= ENABLE_MULTITASK_VERSION_CODE) {
            ActivityManager.AppTask task = RuntimeUtil.getCurrentTask(activity.getTaskId());
            if (task != null) {
                task.setExcludeFromRecents(excludeFromRecents);
            }
        }

        // With nonRoot false, Android moves the task only when this activity is its root; the
        // call's result is passed through.
        return activity.moveTaskToBack(nonRoot);
    }

    /**
     * Moves the task synchronously, and only if the activity's own task id appears among the
     * fetched running tasks.
     */
    public static boolean moveTaskToFont(Activity activity) {
        if (activity == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = manager.getRunningTasks(MAX_TASK);

        if (taskInfoList != null) {
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo == null) {
                    continue;
                }

                if (taskInfo.id == activity.getTaskId()) {
                    manager.moveTaskToFront(activity.getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean moveTaskToFont(Activity targetActivity, Context context) {
        return moveTaskToFront(targetActivity, context, null);
    }

    /**
     * Returns true as soon as the task is found, before the posted move has run, so a later
     * failure is only logged.
     */
    public static boolean moveTaskToFront(Activity targetActivity, Context context, Bundle bundle) {

        if (targetActivity == null) {
            MiniLogger.traceTask(TAG, "moveTaskToFront", "targetActivity == null");
            return false;
        }

        ActivityManager manager = (ActivityManager) targetActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = manager.getRunningTasks(MAX_TASK);

        if (taskInfoList != null) {
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo == null) {
                    continue;
                }

                if (taskInfo.id == targetActivity.getTaskId()) {

                    // Always treated as a forward move from the foreground, so the relaunch path
                    // uses the launch animation.
                    moveTaskToFront(manager, targetActivity, context, taskInfo, true, true, bundle);

                    return true;
                }
            }
        }

        return false;
    }

    private static void moveTaskToFront(final ActivityManager manager, final Activity targetActivity, final Context context, final ActivityManager.RunningTaskInfo runningTaskInfo, final boolean forward, final boolean fromForeground, final Bundle bundle) {

        if (runningTaskInfo == null) {
            MiniLogger.traceTask(TAG, "moveTaskToFront2", "runningTaskInfo == null");
            return;
        }

        // Posting keeps the move on the main thread, and any throwable is logged instead of
        // reaching the caller.
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    moveTaskToFrontImpl(manager, targetActivity, context, runningTaskInfo, forward, fromForeground, bundle);
                } catch (Throwable t) {
                    t.printStackTrace();
                    MiniLogger.traceTask(TAG, "moveTaskToFront2", "exception=>", t.getMessage());
                }
            }
        });
    }

    /**
     * Looks the task up by id over every running task, with no MAX_TASK cap; an unknown id returns
     * quietly, and errors in the posted move are swallowed.
     */
    public static void moveTaskToFront(final ActivityManager manager, final Activity contextActivity,
                                       final Context context, int taskId, final boolean forward, final boolean fromForeground, final Bundle bundle) {

        ActivityManager.RunningTaskInfo runningTaskInfo = null;
        List<ActivityManager.RunningTaskInfo> taskInfos = manager.getRunningTasks(Integer.MAX_VALUE);
        if (taskInfos == null) {
            return;
        }

        for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {

            if (taskInfo.id == taskId) {
                runningTaskInfo = taskInfo;
                break;
            }
        }

        if (runningTaskInfo == null) {
            return;
        }

        final ActivityManager.RunningTaskInfo finalRunningTaskInfo = runningTaskInfo;
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    moveTaskToFrontImpl(manager, contextActivity, context, finalRunningTaskInfo, forward, fromForeground, bundle);
                } catch (Throwable t) {
                }
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void moveTaskToFrontImpl(ActivityManager manager, Activity activity, Context context, ActivityManager.RunningTaskInfo runningTaskInfo, boolean forward, boolean fromForeground, Bundle bundle) {

        // Without an activity or a base activity, the task is raised through ActivityManager
        // instead; the bundle is only passed as options on SDK level JELLY_BEAN and up.
        if (activity == null || runningTaskInfo == null || runningTaskInfo.baseActivity == null) {
            if (manager != null) {
                MiniLogger.traceTask(TAG, "moveTaskToFrontImpl else");
                if (bundle != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    manager.moveTaskToFront(runningTaskInfo.id, ActivityManager.MOVE_TASK_NO_USER_ACTION, bundle);
                } else {
                    manager.moveTaskToFront(runningTaskInfo.id, ActivityManager.MOVE_TASK_NO_USER_ACTION);
                }
            }
        } else {
            Intent intent = new Intent();

            ComponentName componentName = runningTaskInfo.baseActivity;
            intent.setComponent(componentName);
            // NEW_TASK lets the start target the existing task even from a non-activity context,
            // and SINGLE_TOP avoids stacking a second copy when the base activity is already on
            // top.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            if (bundle != null) {
                intent.putExtras(bundle);
            }

            MiniLogger.traceTask(TAG, "moveTaskToFrontImpl fromForeground=", fromForeground);

            // Foreground moves start from the caller's context with animation; other moves start
            // from the application context without one.
            if (fromForeground) {
                startActivityByAnim(forward, context, intent);
            } else {
                AppContextHolder.getInstance().getContext().startActivity(intent);
            }
        }
    }

    private static void startActivityByAnim(boolean forward, Context context, Intent intent) {
        MiniLogger.traceTask(TAG, "startActivityByAnim enter=====>", String.valueOf(forward));

        // The animation variant comes from the intent's "mini_anim_action" extra, which defaults
        // to 0 when there are no extras; the pair gives enter and exit resource ids.
        Pair<Integer, Integer> integerIntegerPair = MiniAppUtil.getLaunchAnimationPair(intent, forward, intent != null && intent.getExtras() != null ? intent.getExtras().getInt("mini_anim_action", 0) : 0);

        int enterId = integerIntegerPair.first;

        int exitId = integerIntegerPair.second;

        //start use startActivity(Context context, Intent intent, @Nullable Bundle options) need JellyBean
        if (android.os.Build.VERSION.SDK_INT >= ENABLE_LAUNCH_TASK_ANIMATION_VERSION_CODE) {
            ActivityCompat.startActivity(
                    context,
                    intent, ActivityOptionsCompat.makeCustomAnimation(context,
                            enterId, exitId).toBundle()
            );
        } else {
            // Older SDKs start first and then override the transition, which only works when the
            // context is an Activity.
            context.startActivity(intent);
            try {
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(enterId, exitId);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static int getAnim(String name) {

        // Resolves an anim resource by name in the application package; Android returns 0 when no
        // such resource exists.
        return AppContextHolder.getInstance().getContext().getResources().getIdentifier(name, "anim", AppContextHolder.getInstance().getContext().getPackageName());
    }



    /**
     * handle mini app activity finish, remove task if needed
     */
    public static void handleMultiTaskFinish(Activity finishActivity) {
        if (finishActivity == null) {
            return;
        }
        // The keyboard is hidden before finishing unless the gray-release switch is off; the
        // switch defaults to true.
        if (RuntimeGrayReleaseManager.getInstance().isEAppGrayReleaseEnableByLemon("mini_app_close_app_byjsapi_hidekeyboard_4710x",true)){
            RuntimeUtil.hideKeyBoard(finishActivity);
        }

        // An activity launched with NEW_TASK on SDK 21+ takes its whole task out of recents;
        // otherwise only the activity finishes.
        if (isContextSingleTask(finishActivity) && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishActivity.finishAndRemoveTask();
        } else {
            finishActivity.finish();
        }
    }

    public static void handleMultiTaskFinish(Activity finishActivity, boolean withoutAnimation) {
        handleMultiTaskFinish(finishActivity);
        // Called after finishing, so the finish transition is replaced by no animation.
        if (withoutAnimation && finishActivity != null) {
            finishActivity.overridePendingTransition(0, 0);
        }
    }

    /**
     * tell us this activity if singleTask
     */
    public static boolean isContextSingleTask(Context context) {

        boolean isSingleTask = false;
        if (context != null && (context instanceof Activity)) {
            Intent intent = ((Activity) context).getIntent();
            // The result is based only on the launch intent's NEW_TASK bit; non-Activity contexts
            // and activities without an intent return false.
            if ((intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK)) {
                isSingleTask = true;
            }
        }
        return isSingleTask;
    }

    public static boolean isMiniAppSingleTask(Context context) {

        boolean isSingleTask = false;
        // Same test as isContextSingleTask, but limited to TheOneActivityBase activities.
        if (context != null && (context instanceof TheOneActivityBase)) {
            Intent intent = ((Activity) context).getIntent();
            if ((intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK)) {
                isSingleTask = true;
            }
        }
        return isSingleTask;
    }

    /**
     * 执行应用内Activity 跳转的公共方法
     */
    public static boolean jumpActivity(Context fromContext, Intent intent) {
        // A caller that was itself started with NEW_TASK passes the flag on, so the target opens
        // under the same task rules.
        if (MultiTaskManager.isContextSingleTask(fromContext)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            TraceLogger.log("lightapp", TAG, "try jumpActivity，intent data=" + intent.getDataString());
            fromContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            TraceLogger.log("lightapp", TAG, "jumpActivity exception " + e.getMessage());
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean removeFromRecentTasksList(Set<String> sourceCallActivityNames) {
        // Any throwable from the lookup, including on older SDKs, is reported as false.
        try {
            return removeFromRecentTasksListImpl(sourceCallActivityNames);
        } catch (Throwable t) {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean removeFromRecentTasksListImpl(Set<String> sourceCallActivityNames) {
        // Only the first app task whose base activity class name is in the set is finished and
        // removed; an empty or null set does nothing.
        if (sourceCallActivityNames != null && sourceCallActivityNames.size() != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager manager = (ActivityManager) AppContextHolder.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = manager.getAppTasks();
            if (tasks == null) {
                return false;
            }
            for (ActivityManager.AppTask task : tasks) {
                ActivityManager.RecentTaskInfo taskInfo = null;
                try {
                    // A task whose info can't be read is skipped rather than stopping the scan.
                    taskInfo = task.getTaskInfo();
                } catch (Throwable throwable) {

                }

                if (taskInfo == null || taskInfo.baseIntent == null || taskInfo.baseIntent.getComponent() == null) {
                    continue;
                }

                if (sourceCallActivityNames.contains(taskInfo.baseIntent.getComponent().getClassName())) {
                    task.finishAndRemoveTask();
                    return true;
                }
            }
        }
        return false;
    }

    public static ComponentName getTopTaskBaseActivity() {
        try {
            ActivityManager am = (ActivityManager) AppContextHolder.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) yields the foreground task; an empty list or any other failure
            // returns null.
            return am.getRunningTasks(1).get(0).baseActivity;
        } catch (Throwable t) {
            return null;
        }
    }

    public static ComponentName getTopTaskTopActivity() {
        try {
            ActivityManager am = (ActivityManager) AppContextHolder.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
            return am.getRunningTasks(1).get(0).topActivity;
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean isCommonWebViewKeepAlive(Context context) {
        if (context == null) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        // True when any of up to MAX_TASK running tasks has CommonWebViewActivity as its base
        // activity.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(MAX_TASK);
        if (runningTaskInfoList != null && !runningTaskInfoList.isEmpty()) {
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfoList) {
                if (taskInfo != null && taskInfo.baseActivity != null
                        && TextUtils.equals(taskInfo.baseActivity.getClassName(), CommonWebViewActivity.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSingleTaskWebViewKeepAlive(Context context) {
        if (context == null) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        // Same scan as isCommonWebViewKeepAlive, matching SingleTaskWebViewActivity instead.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(MAX_TASK);
        if (runningTaskInfoList != null && !runningTaskInfoList.isEmpty()) {
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfoList) {
                if (taskInfo != null && taskInfo.baseActivity != null
                        && TextUtils.equals(taskInfo.baseActivity.getClassName(), SingleTaskWebViewActivity.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void handleTaskWhenActivityFinish(Activity activity){
        if (activity == null) {
            return;
        }
        // The task-aware finish runs only when the gray-release switch is on; it defaults to
        // false, which gives a plain finish.
        if (enableHandleTaskWhenFinish()) {
            handleMultiTaskFinish(activity);
        } else {
            activity.finish();
        }
    }

    public static boolean enableHandleTaskWhenFinish() {
        return RuntimeGrayReleaseManager.getInstance().isEAppGrayReleaseEnable("hybrid_enable_handle_task_when_activity_finish", false);
    }

    public static boolean isMainTask(Context context) {
        // False when no activity is resolved from the context, because instanceof of null is
        // false.
        return ActivityUtils.getActivity(context) instanceof TheOneActivityMainTask;
    }
}
