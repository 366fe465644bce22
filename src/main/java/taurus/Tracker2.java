/*
 * The app's usage statistics facade: click, exposure, page and custom events, counters, rates and
 * monitor points go to the statistics log under the tag "Tracker2". It also binds callbacks to an
 * Activity (wrap, wrapCallback, newCallback): the bound callback runs each call on the main thread
 * and drops it once the Activity is finishing or destroyed.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public class Tracker2 {

    private static final String TAG = "Tracker2";
    private static final Tracker2 INSTANCE = new Tracker2();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile String currentPage;

    /** The page navigator (the NAVIGATOR artifact) starting from the given context. */
    public static Navigator from(Context context) {
        return ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context);
    }

    /** The same page navigator, under the name the conversation settings call it by. */
    public static Navigator navigator(Context context) {
        return from(context);
    }

    public static Tracker2 getInstance() {
        return INSTANCE;
    }

    public static Tracker2 getStatistics() {
        return INSTANCE;
    }

    public static Tracker2 statistics() {
        return INSTANCE;
    }

    public static Tracker2 getTracker() {
        return INSTANCE;
    }

    public static Tracker2 getMonitor() {
        return INSTANCE;
    }

    public static Tracker2 getCallbackFactory() {
        return INSTANCE;
    }

    public static Tracker2 getCallbackManager() {
        return INSTANCE;
    }

    public static Tracker2 b() {
        return INSTANCE;
    }

    public static Tracker2 get() {
        return INSTANCE;
    }

    private void log(String kind, Object... fields) {
        StringBuilder sb = new StringBuilder(kind);
        for (Object field : fields) {
            sb.append('|').append(field);
        }
        Log.i(TAG, sb.toString());
    }

    public void ctrlClicked(String event) {
        ctrlClicked(null, event, null);
    }

    public void ctrlClicked(String event, Map<?, ?> args) {
        ctrlClicked(null, event, args);
    }

    /** A null page stands for the page last entered. */
    public void ctrlClicked(String page, String event, Map<?, ?> args) {
        log("click", page != null ? page : currentPage, event, args);
    }

    public void uploadClickProps(String page, String event, Map<?, ?> args, String spm) {
        log("click", page != null ? page : currentPage, event, args, spm);
    }

    public void uploadClickPropsWithSpmD(String event) {
        uploadClickPropsWithSpmD(event, null);
    }

    public void uploadClickPropsWithSpmD(String event, Map<?, ?> args) {
        log("click", currentPage, event, args);
    }

    public void exposureManual(String page, String event, Map<?, ?> args) {
        log("expose", page, event, args);
    }

    public void exposureManual(String page, String event, String arg1, String arg2, Map<?, ?> args) {
        log("expose", page, event, arg1, arg2, args);
    }

    public void customEvent(String event, Map<?, ?> args) {
        log("custom", currentPage, event, args);
    }

    public void customEvent(String page, String event, Map<?, ?> args) {
        log("custom", page, event, args);
    }

    public void enterPage(Object page, String pageName, Map<?, ?> args) {
        trackPageEnter(page, pageName, args, false);
    }

    /** args: the page's arguments, a map or an intent's extras Bundle; null for none. */
    public void trackPageEnter(Object page, String pageName, Object args, boolean manual) {
        currentPage = pageName;
        log("enter", pageName, args, manual);
    }

    public void leavePage(Object page, String pageName) {
        leavePage(page, pageName, null);
    }

    public void leavePage(Object page, String pageName, Map<?, ?> args) {
        if (pageName != null && pageName.equals(currentPage)) {
            currentPage = null;
        }
        log("leave", pageName, args);
    }

    public void updatePageSpmCnt(Object page, String spm, Map<?, ?> args) {
        log("spm", currentPage, spm, args);
    }

    public void register(String module, String point, Object dimensions, Object measures) {
        log("register", module, point, dimensions, measures);
    }

    public void commit(String module, String point, Object dimensionValues, Object measureValues) {
        log("commit", module, point, dimensionValues, measureValues);
    }

    public void commitCountEvent(String module, String point, double value) {
        log("count", module, point, value);
    }

    public void commitCountEvent(String module, String point, String arg, double value) {
        log("count", module, point, arg, value);
    }

    public void commitRateSuccess(String module, String point) {
        log("success", module, point);
    }

    public void commitRateSuccess(String module, String point, String arg) {
        log("success", module, point, arg);
    }

    public void commitRateFail(String module, String point, String errorCode, String errorMsg) {
        log("fail", module, point, errorCode, errorMsg);
    }

    public void commitRateFail(String module, String point, String arg, String errorCode, String errorMsg) {
        log("fail", module, point, arg, errorCode, errorMsg);
    }

    public void commitFaultEvent(int faultCode) {
        log("fault", faultCode);
    }

    public <T> T newCallback(T callback, Class<T> type, Context context) {
        return bind(callback, type, context);
    }

    public static <T> T wrap(T callback, Class<T> type, Context context) {
        return bind(callback, type, context);
    }

    public static <T> T wrapCallback(T callback, Class<T> type, Context context) {
        return bind(callback, type, context);
    }

    public static <T> T track(T callback, Class<T> type, Context context) {
        return bind(callback, type, context);
    }

    @SuppressWarnings("unchecked")
    private static <T> T bind(final T callback, Class<T> type, final Context context) {
        if (callback == null || type == null || !type.isInterface()) {
            return callback;
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(callback, args);
                }
                final Object[] result = new Object[1];
                Runnable call = new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof Activity) {
                            Activity activity = (Activity) context;
                            if (activity.isFinishing() || activity.isDestroyed()) {
                                return;
                            }
                        }
                        try {
                            result[0] = method.invoke(callback, args);
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    call.run();
                } else {
                    // Posted calls finish later, so their result is not waited for.
                    mainHandler.post(call);
                    return defaultValue(method.getReturnType());
                }
                return result[0] != null ? result[0] : defaultValue(method.getReturnType());
            }
        });
    }

    private static Object defaultValue(Class<?> type) {
        if (type.isPrimitive() && type != void.class) {
            return Array.get(Array.newInstance(type, 1), 0);
        }
        return null;
    }
}
