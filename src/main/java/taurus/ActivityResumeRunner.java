/*
 * Defers tasks while a TeleVideoConfActivity is the foreground activity, and runs them on the next
 * resume of any other activity. runWhenActivityReady either runs a task at once or queues it in
 * pendingTasks and registers lifecycle callbacks with the LifecycleMonitor artifact.
 * onActivityResumed drains the queue. The callbacks are unregistered once the queue is empty,
 * either after a drain or after timed-out tasks have been removed. A single shared instance comes
 * from SingletonHolder.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompatAdapter;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.LinkedList;
import java.util.List;

public class ActivityResumeRunner {

    public static ActivityResumeRunner getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ActivityResumeRunner() {
    }

    /**
     * Tasks waiting for a non-conference activity to resume; the list is emptied after every
     * drain.
     */
    private List<Runnable> pendingTasks = new LinkedList<Runnable>();
    /**
     * Created lazily once and then reused, so unregisterLifecycleCallbacks removes the same object
     * that was registered.
     */
    private ActivityLifecycleCallbacksCompatAdapter lifecycleCallbacks;

    private ActivityLifecycleCallbacksCompatAdapter createLifecycleCallbacks() {
        return new ActivityLifecycleCallbacksCompatAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);

                runPendingTasks(activity);
            }
        };
    }

    private void registerLifecycleCallbacks() {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor == null) {
            return;
        }

        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = createLifecycleCallbacks();
        }
        lifecycleMonitor.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void unregisterLifecycleCallbacks() {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor == null) {
            return;
        }

        lifecycleMonitor.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void runPendingTasks(Activity activity) {
        // A resume of the conference activity itself leaves the queue untouched, so tasks keep
        // waiting for some other activity.
        if(activity instanceof TeleVideoConfActivity){
            return;
        }
        //唤醒Activity成功，执行pendingTasks中的task
        for (Runnable runnable : pendingTasks) {
            runnable.run();
        }
        pendingTasks.clear();

        // The unregister step runs in a later main-handler message. When it runs it re-checks the
        // queue, so a task queued in between keeps the callbacks registered.
        MainHandler2.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(pendingTasks.isEmpty()){
                    unregisterLifecycleCallbacks();
                }
            }
        });
    }

    /**
     * @param task 需要Activity OnResume回调之后执行的task
     * @param timeoutInMillis 如果需要设置超时时间, 单位：milliSecond
     */
    public void runWhenActivityReady(final Runnable task, long timeoutInMillis){
        if(task == null){
            return;
        }
        Activity topActivity = getForegroundActivity();
        // This also covers a null foreground activity when the monitor is unavailable, so the task
        // runs immediately.
        if(!(topActivity instanceof TeleVideoConfActivity)){
            task.run();
            return;
        }
        pendingTasks.add(task);
        registerLifecycleCallbacks();

        // With a positive timeout, the task is dropped unrun if no resume has drained it by then.
        // Zero or a negative value waits indefinitely.
        if (timeoutInMillis > 0L) {
            ThreadDispatcher.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removePendingTask(task);
                }
            }, timeoutInMillis);
        }
    }

    private void removePendingTask(Runnable task) {
        if (task == null) {
            return;
        }
        // A drain has already cleared run tasks, so a timeout that fires afterwards finds nothing
        // and leaves the registration alone.
        if (pendingTasks.contains(task)) {
            pendingTasks.remove(task);

            if (pendingTasks.isEmpty()) {
                unregisterLifecycleCallbacks();
            }
        }
    }

    public Activity getForegroundActivity() {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor == null) {
            return null;
        }
        return lifecycleMonitor.getForegroundTopActivity();
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class.
     */
    static final class SingletonHolder {
        private static final ActivityResumeRunner INSTANCE = new ActivityResumeRunner();

        private SingletonHolder() {
        }
    }
}
