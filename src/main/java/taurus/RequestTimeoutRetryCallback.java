/*
 * Re-sends the same RPC at a fixed interval until a result arrives or the time budget runs out,
 * and shortens each attempt's timeout so that all attempts end by the same deadline. onCallStart
 * captures the target, method and arguments, and retryRunnable replays them by reflection on the
 * main handler. A result, the first non-timeout error or the last allowed timeout finishes the
 * callback and cancels pending retries. The finished flag turns later results and errors into
 * no-ops, so the caller sees a single onResult or onFailure.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.Request;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * RPC请求在超时时间内按间隔重试
 */
public abstract class RequestTimeoutRetryCallback<T> extends RpcCallback<T> {
    public static final String TAG = "RequestTimeoutRetryCallback";

    /**
     * 默认超时时间 120 秒
     */
    private long timeoutMs;

    /**
     * 默认重试时间间隔，2 秒
     */
    private long intervalMs;

    /**
     * 共请求次数，最多 3 次
     */
    private int maxAttempts;

    private int attemptCount = 0;

    private int timeoutCount = 0;

    private static final int MAX_RETRIES = 3;

    private static final long MIN_INTERVAL_MS = 2 * 1000;

    private static final long MAX_TIMEOUT_MS = 120 * 1000;

    private static final String HTTP_TIMEOUT_CODE = "408";

    private boolean finished = false;

    private Method method;

    private Object target;

    private Object[] args;

    protected String request;

    public RequestTimeoutRetryCallback() {
        super();

        // getDefaultTimeout and getDefaultInterval run inside this constructor, before a
        // subclass's own field initializers; their values are clamped to at most 120 s and at
        // least 2 s.
        timeoutMs = getDefaultTimeout();
        if (timeoutMs > MAX_TIMEOUT_MS) {
            timeoutMs = MAX_TIMEOUT_MS;
        }

        intervalMs = getDefaultInterval();
        if (intervalMs < MIN_INTERVAL_MS) {
            intervalMs = MIN_INTERVAL_MS;
        }

        maxAttempts = computeMaxAttempts(intervalMs, timeoutMs);
        // Retries are timed from construction; retryRunnable is already set here because field
        // initializers run before the constructor body.
        scheduleRetry();
    }

    /**
     * 单位：毫秒
     */
    public long getDefaultTimeout() {
        return 120 * 1000;
    }

    @Override
    protected void handleError(ResultError exception, Throwable ex) {
        if (finished) {
            return;
        }

        if (exception != null && HTTP_TIMEOUT_CODE.equals(exception.code)) {
            timeoutCount++;

            // Timeouts are swallowed until their count reaches maxAttempts; with 3 attempts, the
            // third 408 is reported.
            if (timeoutCount < maxAttempts) {
                return;
            }
        }

        finished = true;
        cancelRetry();
        super.handleError(exception, ex);
    }

    @Override
    protected void handleResult(T result) {
        if (finished) {
            return;
        }

        finished = true;
        cancelRetry();
        super.handleResult(result);
    }

    @Override
    public final Request.Builder getRequestBuilder() {
        Request.Builder builder = super.getRequestBuilder();
        applyTimeout(builder);
        return builder;
    }

    private void applyTimeout(Request.Builder builder) {
        if (builder != null) {
            long timeout = computeTimeout(attemptCount);
            if (timeout > 0) {
                builder.timeout(timeout);
            }
        }
    }

    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (finished) {
                return;
            }

            attemptCount++;

            retryInvoke();

            scheduleRetry();
        }
    };

    private void scheduleRetry() {
        // With maxAttempts 3, the constructor posts once, the first run posts again, and the
        // second run stops because 2 is not below 2, giving two retries after the first call.
        if (attemptCount < maxAttempts - 1) {
            ThreadDispatcher.getMainHandler().postDelayed(retryRunnable, intervalMs);
        }
    }

    private void cancelRetry() {
        if (retryRunnable != null) {
            ThreadDispatcher.getMainHandler().removeCallbacks(retryRunnable);
        }
    }

    private long computeTimeout(int attemptCount) {
        if (attemptCount >= maxAttempts || finished) {
            return 0;
        } else {
            // Each retry starts intervalMs later, so its timeout shrinks by that much: 120000,
            // 118000 and 116000 ms for attempts 0, 1 and 2 with the defaults.
            return timeoutMs - attemptCount * intervalMs;
        }
    }

    private int computeMaxAttempts(long provideInterval, long provideTimeout) {
        long interval = provideInterval > 0 ? provideInterval : intervalMs;
        // Counts whole intervals in the timeout, adds one for any remainder and caps the total at
        // MAX_RETRIES: 120000 over 2000 gives 60, capped to 3; 3000 ms with a 2000 ms interval
        // gives 1 plus 1, so 2.
        int expectMax = (int) (provideTimeout / interval);

        if (expectMax * interval > provideTimeout) {
            expectMax--;
        }

        long remainTimeout = provideTimeout % interval;
        if (remainTimeout > 0) {
            expectMax++;
        }

        if (expectMax > MAX_RETRIES) {
            expectMax = MAX_RETRIES;
        }

        return expectMax;
    }

    /**
     * 单位：毫秒
     */
    public long getDefaultInterval() {
        return 2 * 1000;
    }

    @Override
    public void onResult(T result) {
        // do nothing
    }

    @Override
    public void onCallStart(Object target, Method method, Object[] args, String rpcId) {
        this.target = target;
        this.method = method;
        this.args = args;
    }

    @Override
    public boolean handleRequest(String rpcId) {
        this.request = rpcId;
        return super.handleRequest(rpcId);
    }

    private void retryInvoke() {
        try {
            // Replay needs a stored call with at least one argument; otherwise this retry does
            // nothing, yet it has already been counted.
            if (target != null && method != null && args != null && args.length > 0) {
                method.invoke(target, args);
            }
        } catch (IllegalAccessException ie) {
            DDLog.a(TAG, ie);
        } catch (InvocationTargetException ite) {
            DDLog.a(TAG, ite);
        }
    }
}
