/*
 * A thread pool made from a ThreadPoolConfig: its core and maximum sizes, a work queue of the
 * configured capacity, the keep-alive time in seconds (also for core threads when the config lets
 * them time out) and threads named after the pool.
 */
package taurus;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ManagedThreadPool extends ThreadPoolExecutor {

    private ManagedThreadPool(ThreadPoolConfig config) {
        super(config.getCoreSize(), config.getMaxSize(), config.getKeepAliveSeconds(), TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(config.getQueueCapacity()), threadFactory(config.getName()));
        allowCoreThreadTimeOut(config.isAllowCoreTimeout());
    }

    public static ManagedThreadPool create(ThreadPoolConfig config) {
        return new ManagedThreadPool(config);
    }

    private static ThreadFactory threadFactory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return runnable -> new Thread(runnable, name + "-" + count.incrementAndGet());
    }
}
