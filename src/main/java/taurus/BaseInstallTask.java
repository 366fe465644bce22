/*
 * One install task of a BundleTaskRunner. start reports the start and calls startInstall; the
 * subclass ends the task with onInstallSuccess or onInstallFailure, and only the first end is
 * reported. With the timeout enabled, a task that neither ends nor calls resetTimeout within
 * getTimeout milliseconds fails with ERROR_TIMEOUT.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

public abstract class BaseInstallTask {

    public static final String ERROR_TIMEOUT = "-1";

    private final String taskName;
    private final Object params;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BundleTaskCallback callback;
    private boolean finished;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onInstallFailure(params, ERROR_TIMEOUT, "install timeout");
        }
    };

    public BaseInstallTask(String taskName, Object params) {
        this.taskName = taskName;
        this.params = params;
    }

    public String getTaskName() {
        return taskName;
    }

    public Object getParams() {
        return params;
    }

    protected boolean isTimeoutEnabled() {
        return false;
    }

    protected long getTimeout() {
        return 0;
    }

    protected abstract void startInstall();

    public void start(BundleTaskCallback callback) {
        this.callback = callback;
        callback.onStart(taskName, params);
        resetTimeout();
        startInstall();
    }

    /** Starts the timeout over, so that a task that shows progress gets the whole time again. */
    protected void resetTimeout() {
        handler.removeCallbacks(timeoutRunnable);
        if (!finished && isTimeoutEnabled() && getTimeout() > 0) {
            handler.postDelayed(timeoutRunnable, getTimeout());
        }
    }

    protected void onInstallSuccess(Object context) {
        if (finish()) {
            callback.onSuccess(taskName, context);
        }
    }

    protected void onInstallFailure(Object context, String errCode, String msg) {
        if (finish()) {
            callback.onFailure(taskName, context, errCode, msg);
        }
    }

    private synchronized boolean finish() {
        if (finished || callback == null) {
            return false;
        }
        finished = true;
        handler.removeCallbacks(timeoutRunnable);
        return true;
    }
}
