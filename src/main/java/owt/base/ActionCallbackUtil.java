/*
 * Null-tolerant helpers that report success or failure of an operation to an ActionCallback. A
 * null callback is skipped silently. The overloads that take an executor post the callback
 * invocation to that executor instead of running it on the caller's thread.
 */
package owt.base;

import java.util.concurrent.Executor;

public class ActionCallbackUtil {
    public static <T> void onSuccess(ActionCallback<T> callback, T t) {
        if (callback != null) {
            callback.onSuccess(t);
        }
    }

    public static <T> void onSuccess(final ActionCallback<T> callback, Executor executor,
            final T t) {
        if (callback == null) {
            return;
        }
        // A null executor falls back to calling onSuccess directly on the current thread, so the
        // executor is optional while the callback is not; onFail below follows the same rule.
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(t);
                }
            });
        } else {
            callback.onSuccess(t);
        }
    }

    public static void onFail(ActionCallback callback, OwtError e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    public static void onFail(final ActionCallback callback, Executor executor,
            final OwtError e) {
        if (callback == null) {
            return;
        }
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e);
                }
            });
        } else {
            callback.onFailure(e);
        }
    }
}
