/*
 * Generates request ids and wraps RPC callbacks, and keeps a process-wide table of per-method
 * rate-limit windows. setRequestWait records a window for a method, and isFastRequest reports
 * whether that method is still inside it. Both drop expired entries first, so the table only holds
 * live windows. parseWaitTimeMs turns a server limit payload into milliseconds. Windows are
 * measured against SystemClock.elapsedRealtime, so every start time passed in must come from that
 * clock.
 */
package taurus;

import android.os.SystemClock;

import com.alibaba.android.mozisdk.bean.RpcLimitInfo;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.fastjson.JSON;
import com.selrovel.protocol.android.LWP;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RpcHelper {

    public static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Same random UUID as newRequestId, followed by an underscore and the LWP server time in
     * decimal, giving e.g. "<uuid>_12345".
     */
    public static String newRequestIdWithServerTime() {
        String uuid = UUID.randomUUID().toString();
        long timeStamp = LWP.currentServerTime();
        return StringUtils3.concat(uuid, "_", String.valueOf(timeStamp));
    }

    /**
     * Same shape as the server-time variant, but the suffix is the device's elapsedRealtime, which
     * counts from boot and does not jump when the wall clock is changed.
     */
    public static String newRequestIdWithElapsedTime() {
        String uuid = UUID.randomUUID().toString();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        return StringUtils3.concat(uuid, "_", String.valueOf(elapsedRealtime));
    }

    /**
     * Returns the callback itself when retry is off or it is null. Otherwise it wraps it in a
     * RequestTimeoutRetryCallback that forwards results, failures and the type unchanged, and
     * whose default timeout is DEFAULT_WAIT_MS.
     */
    public static <T> RpcCallback<T> wrapWithTimeout(boolean autoRetry, final RpcCallback<T> callback) {
        if (!autoRetry || callback == null) {
            return callback;
        }
        // The cast requires the callback's class to directly extend a parameterized type, as an
        // anonymous new RpcCallback<X>() {} does; otherwise a ClassCastException is thrown here.
        Type backingType = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new RequestTimeoutRetryCallback<T>() {
            @Override
            public void onResult(T t) {
                if (callback != null) {
                    callback.onResult(t);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable error) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, error);
                }
            }

            @Override
            public Type getType() {
                return callback.getType();
            }

            // Always 20000 ms, the same constant used as the wait before replaying a limited
            // request.
            @Override
            public long getDefaultTimeout() {
                return DEFAULT_WAIT_MS;
            }
        };
    }

    /**
     * Null is passed straight through; any other callback gets a RateLimitedRpcCallback wrapper
     * whose three methods delegate one-to-one.
     */
    public static <T> RpcCallback<T> wrapCallback(final RpcCallback<T> callback) {
        if (callback == null) {
            return callback;
        }
        return new RateLimitedRpcCallback<T>() {
            @Override
            public void onResult(T t) {
                callback.onResult(t);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, Throwable error) {
                callback.onFailure(errorCode, errorMsg, error);
            }

            @Override
            public Type getType() {
                return callback.getType();
            }
        };
    }

    private static final String TAG = "RpcHelper";
    private static final long DEFAULT_WAIT_MS = 20000;//检测到频率控制后默认wait多久再重放请求

    /**
     * One limit window per method: lastTimeMs is the elapsedRealtime when the window started, and
     * waitTimeMs is its length. The entry counts as limited while isWithinWindow holds.
     */
    static class RateLimitEntry {
        private String methodName;//method
        private long lastTimeMs;//被限的时间
        private long waitTimeMs;//需要wait的时间

        private RateLimitEntry() {
        }

        private boolean isLimited() {
            return isWithinWindow(lastTimeMs, waitTimeMs);
        }

        @Override
        public String toString() {
            return "methodName = [" + methodName + "], last = [" + lastTimeMs + "], wait = [" + waitTimeMs + "]";
        }
    }

    /**
     * Keyed by method name, null until the first call that needs it, and shared by every caller in
     * the process because it is public and static.
     */
    public static Map<String, RateLimitEntry> entries = null;

    private static synchronized void ensureEntries() {
        if (entries == null) {
            entries = new ConcurrentHashMap<>();
        }
    }

    /**
     * Removing through the values iterator is allowed on a ConcurrentHashMap view and throws no
     * ConcurrentModificationException.
     */
    private static void purgeExpired() {
        Iterator<RateLimitEntry> iter = entries.values().iterator();
        while (iter.hasNext()) {
            RateLimitEntry entry = iter.next();
            if (!entry.isLimited()) {
                iter.remove();
            }
        }
    }

    /**
     * Returns true only when a live entry exists for the method. A blank name is reported and
     * answered with false.
     */
    public static boolean isFastRequest(String methodName) {
        if (StringUtils3.isBlank(methodName)) {
            RuntimeChecks.requireWithGrayPolicy(false, TAG + "#isFastRequest: Wrong param!");
            return false;
        }
        ensureEntries();
        // The purge keeps the map from growing with stale methods; the entry is still re-checked
        // below because time passes between the purge and the get.
        purgeExpired();
        RateLimitEntry entry = entries.get(methodName);
        boolean isFast = entry != null && entry.isLimited();
        if (isFast) {
            DDLog.i(TAG, TAG + "#isFastRequest: Rpc call limited. " + entry.toString());
        }
        return isFast;
    }

    public static void setRequestWait(String methodName, long startTimeMs, long maxWaitTimeMs) {
        // Rejects a blank name, a non-positive start or a non-positive wait, reporting the bad
        // call and recording nothing.
        if (StringUtils3.isBlank(methodName) || startTimeMs <= 0 || maxWaitTimeMs <= 0) {
            RuntimeChecks.requireWithGrayPolicy(false, TAG + "#setRequestWait: Wrong param!");
            return;
        }
        // A window that has already run out is not stored. For example, a start 5000 ms ago with a
        // 3000 ms wait returns here.
        if (!isWithinWindow(startTimeMs, maxWaitTimeMs)) {
            return;
        }
        ensureEntries();
        purgeExpired();
        RateLimitEntry entry = new RateLimitEntry();
        entry.methodName = methodName;
        entry.lastTimeMs = startTimeMs;
        // The stored wait is the smaller of the argument and 60000 ms. A maxWaitTimeMs of 90000
        // stores 60000, while 20000 stays 20000.
        entry.waitTimeMs = Math.min(maxWaitTimeMs, 60 * 1000);
        // put replaces any earlier entry for the same method, so the latest call defines the
        // window.
        entries.put(methodName, entry);
        DDLog.i(TAG, TAG + "#setRequestWait: " + entry.toString());
    }

    /**
     * Yields milliseconds only when the JSON's code equals "WAIT" in any case; for example, a
     * waitTimeSec of 5 gives 5000. Any other code, a parse failure or any other exception returns
     * null.
     */
    public static Long parseWaitTimeMs(String jsonStr) {
        if (StringUtils3.isBlank(jsonStr)) {
            RuntimeChecks.requireWithGrayPolicy(false, TAG + "#getWaitTimeMsFromMoreInfo: Wrong param!");
            return null;
        }
        try {
            RpcLimitInfo limitInfo = JSON.parseObject(jsonStr, RpcLimitInfo.class);
            if ("WAIT".equalsIgnoreCase(limitInfo.code)) {
                long waitTimeMs = limitInfo.waitTimeSec * ((long) 1000);
                // Values above 60000 ms are reported but still returned; for example, 90 seconds
                // gives 90000.
                RuntimeChecks.requireWithGrayPolicy(waitTimeMs <= 60 * 1000, TAG + "#getWaitTimeMsFromMoreInfo: Wait time too long!");
                return waitTimeMs;
            }
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * The boundary is inclusive. With start 1000 and wait 60, the check passes at now = 1060 and
     * fails from 1061 on.
     */
    private static boolean isWithinWindow(long startTimeMs, long waitTimeMs) {
        return SystemClock.elapsedRealtime() - startTimeMs <= waitTimeMs;
    }

}
