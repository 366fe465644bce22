/*
 * Keeps a process-wide retry count in a static AtomicInteger.
 */
package taurus;

import java.util.concurrent.atomic.AtomicInteger;

public class RetryCounter {

    public static AtomicInteger retryCounter = new AtomicInteger(0);

    /**
     * 请求重试次数
     */
    public static int nextRetryCount(long offset) {
        // A nonzero offset advances the counter and returns the new value, e.g. 2 becomes 3; an
        // offset of zero returns 2 unchanged.
        if (offset != 0) {
            return retryCounter.incrementAndGet();
        } else {
            return retryCounter.intValue();
        }

    }
}
