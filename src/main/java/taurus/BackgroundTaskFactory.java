/*
 * Small app-wide helpers: named background tasks (each start runs the runnable on a shared pool
 * thread that carries the task's name), dp/sp to pixel conversion, screen size, activity
 * validity, SDK level checks and toasts on the main thread.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.alibaba.doraemon.Priority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundTaskFactory {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** A named background task; start hands a runnable to the shared pool under that name. */
    public static class Task {
        private final String name;
        private final int priority;

        Task(String name, Priority priority) {
            this.name = name;
            this.priority = priority == Priority.IMMEDIATE || priority == Priority.HIGH
                    ? Thread.MAX_PRIORITY - 2 : priority == Priority.LOW ? Thread.MIN_PRIORITY : Thread.NORM_PRIORITY;
        }

        public void start(final Runnable runnable) {
            POOL.execute(new Runnable() {
                @Override
                public void run() {
                    Thread thread = Thread.currentThread();
                    String oldName = thread.getName();
                    int oldPriority = thread.getPriority();
                    thread.setName(name == null ? oldName : name);
                    thread.setPriority(priority);
                    try {
                        runnable.run();
                    } finally {
                        thread.setName(oldName);
                        thread.setPriority(oldPriority);
                    }
                }
            });
        }
    }

    public static Task create(String name) {
        return new Task(name, Priority.NORMAL);
    }

    /** The concurrency argument is the task group's width; every task here runs at once. */
    public static Task create(String name, int concurrency, Priority priority) {
        return new Task(name, priority);
    }

    public static Task createThread(String name, int concurrency, Priority priority) {
        return new Task(name, priority);
    }

    public static Task newThread(String name) {
        return create(name);
    }

    // Sizes.

    public static int dpToPx(Context context, float dp) {
        return DensityUtil2.dp2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPixel(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)));
    }

    /** Without a context the system's display metrics are used. */
    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getHeight(Context context) {
        return getScreenHeight(context);
    }

    // Activities and platform.

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isValid(Activity activity) {
        return isActivityValid(activity);
    }

    public static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    // Toasts.

    public static void showToast(final String text) {
        final Context context = AppContext2.getContext();
        if (context == null || text == null || text.isEmpty()) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(int resId) {
        Context context = AppContext2.getContext();
        if (context != null) {
            showToast(context.getString(resId));
        }
    }

    /** A developer alert: logged always, shown as a toast in debug builds. */
    public static void alert(String message) {
        Log.e("BackgroundTaskFactory", message);
        if (AppContext2.isDebug()) {
            showToast(message);
        }
    }
}
