/*
 * Delivers callback results on the main thread and offers argument checks that report a failed
 * check to a callback. The callOnMain overloads run the callback inline when already on the main
 * looper and otherwise post it to a handler bound to the main looper. The check methods build a
 * CallResult and route it through the failure overload.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 线程相关工具
 */
public class ThreadUtils2 {

    /**
     * Created once when the class loads and shared by every post; it is bound to the main looper
     * whichever thread loads the class.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 回调result. The result is taken as an Object (not a type parameter), so a CallResult passed
     * with an unparameterized callback goes to the more specific failure overload below; an empty
     * success is written callOnMain(callback, (Object) null), as a bare null also picks that overload.
     */
    @SuppressWarnings("unchecked")
    public static void callOnMain(final Callback3 callback, final Object result) {
        if (callback != null) {
            // Only when the caller is already on the main looper is the callback invoked
            // synchronously.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                callback.onSuccess3(result);
            } else {
                ThreadUtils2.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess3(result);
                    }
                });
            }
        }
    }

    public static void callOnMain(final Callback3 callbackInfo, final CallResult failure) {
        if (callbackInfo != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                callbackInfo.onFailure(failure);
            } else {
                ThreadUtils2.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callbackInfo.onFailure(failure);
                    }
                });
            }
        }
    }

    // Reports a non-zero code as a failure and returns false; otherwise returns true.
    public static boolean checkCode(final Callback3 callback, Integer code, String msg, String name) {
        if (code != null && code != 0) {
            // The Callback3<?> cast leaves the CallResult overload of callOnMain as the only
            // applicable one; the reported failure carries code 0.
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.ofMessages(name, StringUtils3.concat("code ", String.valueOf(code), "cause", msg)));
            return false;
        }
        return true;
    }

    public static boolean checkNotNull(final Callback3 callback, Object test, String tip) {
        if (test == null) {
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.ofMessages(tip + " is null"));
            return false;
        }
        return true;
    }

    public static boolean checkNotEmpty(final Callback3 callback, String testString, String tip) {
        if (TextUtils.isEmpty(testString)) {
            ThreadUtils2.callOnMain((Callback3<?>) callback, CallResult.ofMessages(tip + " is empty"));
            return false;
        }
        return true;
    }

    private static Handler getMainHandler() {
        return mainHandler;
    }

    /** Reports the failure to the callback on the main thread. */
    public static void failOnMain(Callback3 callback, CallResult failure) {
        callOnMain((Callback3<?>) callback, failure);
    }

    public static void callOnMainError(Callback3 callback, CallResult failure) {
        callOnMain((Callback3<?>) callback, failure);
    }
}
