/*
 * Thread factory that names its threads after the pool: "<name>-<n>", n counting from 1. Subclasses
 * make the thread itself from that name (PriorityThreadFactory).
 */
package taurus;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return newThread(name + "-" + count.incrementAndGet(), runnable);
    }

    public abstract Thread newThread(String threadName, Runnable runnable);
}
