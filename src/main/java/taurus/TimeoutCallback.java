/*
 * Wraps an ActionCallback with a deadline: the constructor posts this object to the main handler,
 * and onSuccess or onFailure removes that post. A timeout of zero or less posts nothing, so only
 * the real outcome is delivered.
 */
package taurus;

import java.util.concurrent.Executor;

import owt.base.ActionCallback;
import owt.base.OwtError;
import owt.base.thread.ThreadHelper;

public abstract class TimeoutCallback<T> implements Runnable, ActionCallback<T> {

    public static final int TIMEOUT_CODE = 10408;

    private Executor callbackExecutor;
    /**
     * Set once an outcome is handled and read under the instance lock, so onSuccess and onFailure
     * together deliver at most one outcome.
     */
    private boolean done;

    public TimeoutCallback(long timeoutMillis) {
        this(timeoutMillis, null);
    }

    public TimeoutCallback(long timeoutMillis, Executor callbackExecutor) {
        if (timeoutMillis > 0) {
            this.callbackExecutor = callbackExecutor;
            ThreadHelper.getMainHandler().postDelayed(this, timeoutMillis);
        }
    }

    public abstract void onResult(T result);

    @Override
    public void onSuccess(T result) {
        synchronized (this) {
            if (!done) {
                onResult(result);
                done = true;
            }

            ThreadHelper.getMainHandler().removeCallbacks(this);
        }
    }

    public abstract void onError(OwtError error);

    @Override
    public void onFailure(OwtError error) {
        synchronized (this) {
            if (!done) {
                onError(error);
                done = true;
            }

            ThreadHelper.getMainHandler().removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;

            if (callbackExecutor == null) {
                onError(new OwtError(TIMEOUT_CODE, "action time out"));
            } else {
                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        onError(new OwtError(TIMEOUT_CODE, "action time out"));
                    }
                });
            }
        }
    }
}
