/*
 * Stand-in for the conference media engine's (OWT) thread helpers, which no registry serves: named
 * worker threads, and a shared pool for short background work.
 */
package owt.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadUtils {
    private static final ExecutorService SHARED = Executors.newCachedThreadPool(createThreadFactory("owt-shared"));

    private ThreadUtils() {
    }

    /** Threads named "name-1", "name-2", ... */
    public static ThreadFactory createThreadFactory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name + "-" + count.incrementAndGet());
            }
        };
    }

    public static ExecutorService createSingleThreadExecutor(String name) {
        return Executors.newSingleThreadExecutor(createThreadFactory(name));
    }

    public static void execute(Runnable task) {
        SHARED.execute(task);
    }
}
