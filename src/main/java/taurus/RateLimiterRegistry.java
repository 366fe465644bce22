/*
 * Hands out named RateLimiter instances, one per key, from a lazily created singleton. Each
 * RateLimiter is a token bucket whose refill rate and cap follow a LimitFunction of the calls
 * recorded in its 60-second SlidingWindowCounter, so heavy use lowers the allowance. tryAcquire
 * can be switched off through the enable_rate_limit config value.
 */
package taurus;

import android.os.SystemClock;

import com.alibaba.taurus.config.ConfigService;

import java.util.HashMap;
import java.util.Map;

public class RateLimiterRegistry {

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, under the JVM's
     * class-initialisation locking.
     */
    static class RegistryHolder {
        private static final RateLimiterRegistry INSTANCE = new RateLimiterRegistry();

        private RegistryHolder() {
        }
    }

    private final Map<String, RateLimiter> limiters = new HashMap<String, RateLimiter>();

    public static RateLimiterRegistry getInstance() {
        return RegistryHolder.INSTANCE;
    }

    private RateLimiterRegistry() {
    }

    public synchronized RateLimiter getLimiter(String key, int maxRequestCountPerMinute) {
        return getLimiter(key, maxRequestCountPerMinute, new ProgressiveLimitFunction(maxRequestCountPerMinute));
    }

    /**
     * The first call for a key fixes its limit and function; later calls with the same key return
     * that limiter and ignore their arguments.
     */
    public synchronized RateLimiter getLimiter(String key, int maxRequestCountPerMinute, LimitFunction limitFunction) {
        RateLimiter rateLimiter = limiters.get(key);
        if (null == rateLimiter) {
            rateLimiter = new RateLimiter(key, maxRequestCountPerMinute, limitFunction);
            limiters.put(key, rateLimiter);
        }
        return rateLimiter;
    }

    public boolean tryAcquire(RateLimiter limiter) {
        return limiter.tryAcquire();
    }

    public static class RateLimiter {

        private final String key;
        private int tokenCount;
        private float ratePerMillis;
        private long lastRefillTime;
        private int maxPerMinute;

        private final SlidingWindowCounter window;
        private final LimitFunction limitFunction;

        private RateLimiter(String key, int maxRequestCountPerMinute, LimitFunction func) {
            if (null == key || key.length() == 0) {
                throw new IllegalArgumentException("invalid params, key is null or empty!");
            }
            if (maxRequestCountPerMinute <= 0) {
                throw new IllegalArgumentException("invalid params, maxRequestCountPerMinute must grater than 0, the value given is: " + maxRequestCountPerMinute);
            }
            limitFunction = func;
            maxPerMinute = maxRequestCountPerMinute;
            // Tokens per millisecond: 60 per minute gives 0.001, one token per second.
            ratePerMillis = maxPerMinute / 60000.0F;
            tokenCount = maxRequestCountPerMinute;
            // Set a minute ahead, so elapsed time is negative for the first minute and no tokens
            // are added while the initial full bucket is used.
            lastRefillTime = SystemClock.elapsedRealtime() + 60000L;
            this.key = key;
            window = new SlidingWindowCounter();
        }

        public synchronized boolean tryAcquire() {
            if (!isRateLimitEnabled()) {
                return true;
            }

            // Every enabled call is recorded, including calls that end up rejected, so retries
            // also push the limit down.
            refreshLimit();
            if (lastRefillTime == 0) {
                lastRefillTime = SystemClock.elapsedRealtime();
            }
            // Adds whole tokens only: at 0.001 per ms, 2500 ms adds 2, and because lastRefillTime
            // then becomes now, the remaining 500 ms is not carried over.
            int increase = (int)((SystemClock.elapsedRealtime() - lastRefillTime) * ratePerMillis);
            if (increase > 0) {
                tokenCount += increase;
                lastRefillTime = android.os.SystemClock.elapsedRealtime();
            }
            // Caps the bucket at the current limit, which trims stored tokens when the limit has
            // dropped.
            tokenCount = Math.min(maxPerMinute, tokenCount);
            if (tokenCount > 0) {
                tokenCount--;
                return true;
            }
            return false;
        }

        private synchronized void refreshLimit() {
            window.record();

            if (null != limitFunction) {
                maxPerMinute = limitFunction.getLimit(window.total());
                ratePerMillis = maxPerMinute / 60000.0F;
            }
        }

        private boolean isRateLimitEnabled(){
            ConfigService configService = ServiceLocator2.getService(ConfigService.class);
            // Counts as enabled when no ConfigService is found; otherwise true is passed as the
            // default.
            return null != configService ? configService.getBooleanValue("enable_rate_limit", true) : true;
        }

        SlidingWindowCounter getWindow() {
            return window;
        }

        @Override
        public String toString() {
            return "RateLimiter{" +
                    "mTokenCount=" + tokenCount +
                    ", mKey='" + key + '\'' +
                    '}';
        }
    }

}
