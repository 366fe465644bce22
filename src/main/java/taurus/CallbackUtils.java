/*
 * Delivers results to the app's callbacks: on the main thread (callOnMain, callOnSuccess,
 * callOnFailure) or directly (notify*), telling a CallResult failure from a result; and wraps a
 * callback so that it goes quiet once the activity it belongs to is finishing.
 */
package taurus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CallbackUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** A CallResult value is the failure, anything else (null included) the result. */
    @SuppressWarnings("unchecked")
    public static void callOnMain(final ResultCallback callback, final Object value) {
        if (callback == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (value instanceof CallResult) {
                    callback.onFailure((CallResult) value);
                } else {
                    callback.onSuccess(value);
                }
            }
        });
    }

    /** The same for the meeting engine's callback, whose result goes to onSuccess3. */
    @SuppressWarnings("unchecked")
    public static void callOnMain(final Callback3 callback, final Object value) {
        if (callback == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (value instanceof CallResult) {
                    callback.onFailure((CallResult) value);
                } else {
                    callback.onSuccess3(value);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static void callOnSuccess(final SimpleCallback callback, final Object result) {
        if (callback == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    public static void callOnFailure(final SimpleCallback callback, final CallResult result) {
        if (callback == null) {
            return;
        }
        final CallResult failure = result != null ? result : CallResult.failure(null);
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(failure.getCodeText(), failure.getMessage());
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static void notifySuccess(ResultCallback callback, Object result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @SuppressWarnings("unchecked")
    public static void notifySuccess(Callback callback, Object result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @SuppressWarnings("unchecked")
    public static void notifySuccess(Callback3 callback, Object result) {
        if (callback != null) {
            callback.onSuccess3(result);
        }
    }

    public static void notifyError(ResultCallback<?> callback, ErrorInfo error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * A stand-in of the callback's interface that passes each call on while the activity is
     * alive, and drops it once the activity is finishing or destroyed.
     */
    @SuppressWarnings("unchecked")
    public static <T> T wrap(final T callback, Class<?> type, Activity activity) {
        if (callback == null || type == null || !type.isInterface() || activity == null) {
            return callback;
        }
        final java.lang.ref.WeakReference<Activity> ref = new java.lang.ref.WeakReference<Activity>(activity);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(callback, args);
                }
                Activity host = ref.get();
                if (host == null || host.isFinishing() || host.isDestroyed()) {
                    return null;
                }
                try {
                    return method.invoke(callback, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        });
    }
}
