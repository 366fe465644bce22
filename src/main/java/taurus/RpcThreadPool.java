/*
 * Shared executor for RPC work, created lazily through a holder class. Its threads take names
 * built from TAG, " #" and a counter.
 */
package taurus;

import com.alibaba.doraemon.utils.StringUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * rpc request thread pool
 */
public class RpcThreadPool {
    public static final String TAG = "RPCThreadExecutor";
    public final AtomicInteger threadCounter = new AtomicInteger(1);
    public final ThreadPoolExecutor executor;

    /**
     * init
     */
    public RpcThreadPool() {
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread newThread = new Thread(runnable, StringUtils.getAppendString(TAG, " #",
                        String.valueOf(threadCounter.getAndIncrement())));
                return newThread;
            }
        };

        // Because the LinkedBlockingQueue is unbounded, extra tasks wait in the queue and the pool
        // stays at its two core threads. The Integer.MAX_VALUE maximum is never reached, and the
        // 60-second keep-alive applies only to threads above the core size.
        executor =
                new ThreadPoolExecutor(2, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    /**
     * get instance
     */
    public static RpcThreadPool getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * submit runnable
     * 
     * @param runnable
     */
    public void submit(Runnable runnable) {
        // execute is used, so an exception thrown by the runnable is not captured in a Future.
        executor.execute(runnable);
    }

    public static final class InstanceHolder {
        public static final RpcThreadPool INSTANCE = new RpcThreadPool();

        public static RpcThreadPool getInstance() {
            return INSTANCE;
        }
    }
}
