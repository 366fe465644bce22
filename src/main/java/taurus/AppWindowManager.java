/*
 * Tracks the windows opened for each mini app, keyed by app code. For each app it keeps a weak
 * reference to the registered WMLActivity and a stack of activities pushed by openApp, and a
 * shared list records the order in which apps were last used. openApp either brings an existing
 * app's task to front and resets its router, or starts a new task from a pool of activity classes,
 * finishing the least recently used app at the limit. finishApp returns the class to the pool.
 * Only registerWindow fills the references that openApp checks, so it must run before later
 * openApp calls can find an app.
 */
package taurus;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.alive.WMLActivity1;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.router.AnimType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *   window 管理器
 */
public final class  AppWindowManager {

    private static AppWindowManager instance;
    // key为appcode
    private Map<String, WeakReference<WMLActivity>> apiNames;
    // key为appCode，value为该app打开的Activity栈
    private Map<String, List<Activity>> activityStacks;
    // 用于记录可用的多个Activity类型
    private List<Class<? extends Activity>> activityClasses;
    // 记录appCode的打开顺序，用来关闭最久未使用的app
    private List<String> appCodeOrder;
    // 最大的Activity打开数量，默认三个
    private int maxActivityCount;

    /**
     * maxActivityCount starts at 3 and is replaced by the pool size whenever addActivityClasses is
     * called.
     */
    private AppWindowManager() {
        apiNames = new HashMap<>();
        activityStacks = new HashMap<>();
        activityClasses = new ArrayList<>();
        appCodeOrder = new ArrayList<>();
        maxActivityCount = 3;//最大多开3个窗口
    }

    public static AppWindowManager getInstance() {
        if (instance == null) {
            instance = new AppWindowManager();
        }
        return instance;
    }

    @SafeVarargs
    public final void addActivityClasses(Class<? extends WMLActivity1>... activityClass) {
        // Each call appends to the pool and sets the limit to the whole pool size, bypassing the 1
        // to 3 clamp of setMaxActivityCount; two calls with two classes each give a limit of 4.
        if (activityClass == null || activityClass.length < 1) {
            throw new IllegalArgumentException("activityTask length mast > 0");
        }

        Collections.addAll(activityClasses, activityClass);
        maxActivityCount = activityClasses.size();
    }

    /**
     * 允许业务方单独设定最大打开的Activity数量
     *
     * @param max 最大打开数量，取值范围1到3
     */
    public void setMaxActivityCount(int max) {
        // Out-of-range values are clamped, not rejected: 0 becomes 1, and 5 becomes 3.
        if (max < 1) {
            max = 1;
        } else if (max > 3) {
            max = 3;
        }
        maxActivityCount = max;
    }

    /**
     * 获取app的顶级activity
     *
     * @param appCode app code 信息
     * @return 顶级Activity上下文
     */
    public Context getTopActivity(AppCodeModel appCode) {
        // The top is the last activity pushed by openApp; returns null when the app has no stack
        // or the stack is empty, and ignores the registered WMLActivity.
        List<Activity> taskStack = activityStacks.get(appCode.appCode);
        if (taskStack != null && !taskStack.isEmpty()) {
            return taskStack.get(taskStack.size() - 1);
        } else {
            return null;
        }
    }


    /**
     * 记录一个appCode和WMLActivity之间的映射关系
     *
     * @param appCode  app Code信息
     * @param activity 对应的WMLActivity
     */
    public void registerWindow(AppCodeModel appCode, WMLActivity activity) {
        // Registering the same code again replaces the reference but appends the code to the order
        // list again, so it can appear there twice.
        apiNames.put(appCode.appCode, new WeakReference<>(activity));
        appCodeOrder.add(appCode.appCode);
    }


    /**
     * 关闭小程序
     */
    public void finishApp(Activity activity, AppCodeModel appCode) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        } else {
            if (activity instanceof WMLActivity1) {
                ((WMLActivity1) activity).closeApp();
            }
        }

        // The private-area frame type exits downward; every other type slides right.
        if (appCode.getFrameTempType() == FrameType.Type.PriArea)
            activity.overridePendingTransition(R.anim.wml_temp, R.anim.wml_pri_exit_down_out);
        else
            activity.overridePendingTransition(R.anim.wml_push_right_in, R.anim.wml_push_right_out);

        String apiName = appCode.appCode;
        //移除task记录
        if (activityStacks.get(apiName) != null) {
            // Every activity stacked for this app is finished before the stack, the window
            // reference and the order entry are dropped.
            List<Activity> page = activityStacks.get(apiName);
            for (Activity finish : page) {
                finish.finish();
            }
            page.clear();
        }

        activityStacks.remove(apiName);
        apiNames.remove(apiName);

        appCodeOrder.remove(apiName);
        // The closing activity's class goes back to the end of the pool, so a later openApp can
        // start another app with it.
        activityClasses.add(activity.getClass());
    }

    /**
     * Drops the given activity from the app's stack. While the registered window is still alive,
     * it pops pop - 1 router pages, never below 0: pop 3 pops 2, and pop 0 pops 0.
     */
    public void popPages(Activity activity, AppCodeModel app, int pop) {
        String apiName = app.appCode;
        //移除task记录
        if (activityStacks.get(apiName) != null) {
            activityStacks.get(apiName).remove(activity);
        }
        if (!(apiNames.get(apiName) == null || apiNames.get(apiName).get() == null || apiNames.get(apiName).get().isFinishing())
                && !(apiNames.get(apiName).get().isDestroyed())) {
            WMLActivity wmlActivity = apiNames.get(apiName).get();
            if (wmlActivity.getRouter() != null) {
                wmlActivity.getRouter().popFragment(AnimType.NULL, pop - 1 < 0 ? 0 : pop - 1);
            }
        }
    }

    /**
     * Takes the most recently stacked activity off the stack, finishes it and brings its task to
     * front; returns false when nothing is stacked.
     */
    public boolean returnToTask(Activity activity, AppCodeModel appCodeModel) {
        List<Activity> activityTasks = activityStacks.get(appCodeModel.appCode);
        if (activityTasks == null || activityTasks.isEmpty()) {
            return false;
        }
        Activity owner = activityTasks.remove(activityTasks.size() - 1);
        if (owner != null) {
            ActivityManager activityManager = (ActivityManager) owner.getSystemService(Context.ACTIVITY_SERVICE);
            // The task id is read before finish so the task can still be moved afterwards.
            int tid = owner.getTaskId();
            owner.finish();
            activityManager.moveTaskToFront(tid, 0);
            activity.overridePendingTransition(R.anim.wml_push_right_in, R.anim.wml_push_right_out);
            return true;
        } else {
            return false;
        }
    }

    public void openUrl(Activity activity, AppCodeModel appCodeModel, String webUrl) {
        List<Activity> activityTasks = activityStacks.get(appCodeModel.appCode);
        // The URL opens from the app's top stacked activity when one exists, otherwise from the
        // caller; nothing happens when no UrlOpener is set.
        Activity owner = (activityTasks == null || activityTasks.size() <= 0) ? activity : activityTasks.get(activityTasks.size() - 1);

        UrlOpener urlOpener = WindmillManager.getInstance().getOpenUrlHandler();
        if (urlOpener != null && owner != null) {
            urlOpener.openURL(owner, webUrl);
            activity.overridePendingTransition(R.anim.wml_push_left_in, R.anim.wml_push_left_out);
        }
    }

    /**
     * 打开一个小程序
     *
     * @param isReturnTask 是否是T1返回
     * @return 返回值表示pop掉的页面数量，新开App时为0
     */
    public int openApp(Activity activity, AppCodeModel appCode, boolean isReturnTask) {
        String apiName = appCode.appCode;

        if (activityStacks.get(apiName) == null) {
            List<Activity> newStack = new ArrayList<>();
            newStack.add(activity);
            activityStacks.put(apiName, newStack);
        } else {
            activityStacks.get(apiName).add(activity);
        }

        int pop = 0;

        // An app counts as open only while its registered WMLActivity is reachable, not finishing
        // and not destroyed.
        if (!(apiNames.get(apiName) == null || apiNames.get(apiName).get() == null || apiNames.get(apiName).get().isFinishing())
                && !(apiNames.get(apiName).get().isDestroyed())) {
            WMLActivity wmlActivity = apiNames.get(apiName).get();
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

            if (!isReturnTask && wmlActivity.getRouter() != null) {
                // 已存在该小程序的栈：把路由重置到启动页面，并记录pop掉的页面数量
                String url = appendQuery(appCode.startPath, appCode.query);
                wmlActivity.getRouter().resetAndNavigate(AnimType.NULL, url);
                // With 4 pages on the router after the reset, pop is 3; on a task return pop stays
                // 0.
                pop = wmlActivity.getRouter().getStackSize() - 1;
            }
            activityManager.moveTaskToFront(wmlActivity.getTaskId(), 0);
            if (isReturnTask) {
                wmlActivity.overridePendingTransition(R.anim.wml_push_right_in, R.anim.wml_push_right_out);

            } else {
                if (appCode.getFrameTempType() == FrameType.Type.PriArea)
                    wmlActivity.overridePendingTransition(R.anim.wml_pri_enter_up_in, R.anim.wml_temp);
                else
                    wmlActivity.overridePendingTransition(R.anim.wml_push_left_in, R.anim.wml_push_left_out);
            }

            // Moving the code to the end marks it as most recently used.
            appCodeOrder.remove(apiName);
            appCodeOrder.add(apiName);
        } else {

            Class<? extends Activity> openActivity;
            // 获得即将启动Activity的类型
            if (activityClasses.size() > 0) {
                // With classes free, the first is taken. If the open apps already reach the limit,
                // the oldest app is finished and the class is rotated to the back: pool [A,B] with
                // three apps open starts B and leaves [A].
                openActivity = activityClasses.remove(0);
                //超过最大App限制时，移除最久未使用的App
                if (appCodeOrder.size() >= maxActivityCount) {
                    // 关闭最久未使用的app
                    String removeCode = appCodeOrder.remove(0);
                    Activity removeActivity = apiNames.get(removeCode).get();
                    removeActivity.finish();
                    //把取出的activityClass放回队尾，重新取队首的activityClass
                    activityClasses.add(openActivity);
                    openActivity = activityClasses.remove(0);
                }
            } else {
                // 没有可用的Activity类型时，复用最久未使用的app的Activity类型
                String removeCode = appCodeOrder.remove(0);
                // With the pool empty, the oldest app is evicted and its activity class is reused
                // for the new app, and removed from the pool if it is there.
                Activity removeActivity = apiNames.get(removeCode).get();
                removeActivity.finish();
                openActivity = removeActivity.getClass();
                if (activityClasses.contains(openActivity)) {
                    activityClasses.remove(openActivity);
                }
            }

            Intent intent = new Intent(activity, openActivity);
            // The whole model travels as the appCode extra, so AppCodeModel has to be storable in
            // an Intent.
            intent.putExtra("appCode", appCode);

            // NEW_TASK together with MULTIPLE_TASK gives each app its own task, which
            // moveTaskToFront later brings back by task id.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activity.startActivity(intent);

            if (isReturnTask) {
                activity.overridePendingTransition(R.anim.wml_push_right_in, R.anim.wml_push_right_out);
            } else {
                if (appCode.getFrameTempType() == FrameType.Type.PriArea)
                    activity.overridePendingTransition(R.anim.wml_pri_enter_up_in, R.anim.wml_temp);
                else
                    activity.overridePendingTransition(R.anim.wml_push_left_in, R.anim.wml_push_left_out);
            }
        }
        return pop;
    }

    /**
     * Joins the extra query after any query already in path, so pages/index?a=1 with b=2 gives
     * pages/index?a=1&b=2; an empty query returns path unchanged.
     */
    private String appendQuery(String path, String query) {
        if (!TextUtils.isEmpty(query)) {
            Uri uri = Uri.parse(path);
            String resultQuery;
            if (!TextUtils.isEmpty(uri.getQuery())) {
                resultQuery = uri.getQuery() + "&" + query;
            } else {
                resultQuery = query;
            }
            path = uri.buildUpon().encodedQuery(resultQuery).build().toString();
        }
        return path;
    }

    /**
     * Finishes every registered window that is still reachable and clears the references and the
     * order list; the activity stacks and the class pool are left as they are.
     */
    public void finishAllApps() {
        if (!apiNames.isEmpty()) {
            for (String apiName : apiNames.keySet()) {
                if (apiNames.get(apiName).get() != null) {
                    apiNames.get(apiName).get().finish();
                }
            }
        }
        apiNames.clear();
        appCodeOrder.clear();
    }
}
