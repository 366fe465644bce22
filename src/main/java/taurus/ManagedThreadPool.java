/*
 * A thread pool made from a ThreadPoolConfig: its core and maximum sizes, a work queue of the
 * configured capacity, the keep-alive time in seconds (also for core threads when the config lets
 * them time out) and threads named after the pool (PriorityThreadFactory, normal priority).
 */
package taurus;

import com.alibaba.taurus.task.scheduler.TaskPriority;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ManagedThreadPool extends ThreadPoolExecutor {

    private ManagedThreadPool(ThreadPoolConfig config) {
        super(config.getCoreSize(), config.getMaxSize(), config.getKeepAliveSeconds(), TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(config.getQueueCapacity()),
                new PriorityThreadFactory(config.getName(), TaskPriority.NORMAL));
        allowCoreThreadTimeOut(config.isAllowCoreTimeout());
    }

    public static ManagedThreadPool create(ThreadPoolConfig config) {
        return new ManagedThreadPool(config);
    }
}
