/*
 * The THREAD artifact. Each group has one pool whose size is the group's concurrency (4 unless
 * set); waiting tasks are taken by priority, then in order. IMMEDIATE tasks never wait: they get
 * a thread of their own.
 */
package com.alibaba.doraemon.impl.threadpool;

import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.Thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class ThreadImpl implements Thread {

    public static final String ARTIFACT = "THREAD";
    private static final String DEFAULT_GROUP = "default";
    private static final int DEFAULT_CONCURRENTS = 4;

    private static final Map<String, ThreadPoolExecutor> sGroups = new ConcurrentHashMap<String, ThreadPoolExecutor>();
    private static final AtomicLong sSequence = new AtomicLong();

    private String mGroup = DEFAULT_GROUP;
    private Priority mPriority = Priority.NORMAL;
    private int mConcurrents;

    @Override
    public void start(Runnable task) {
        if (task == null) {
            return;
        }
        if (mPriority == Priority.IMMEDIATE) {
            java.lang.Thread thread = new java.lang.Thread(task, mGroup + "-immediate");
            thread.start();
            return;
        }
        group(mGroup, mConcurrents).execute(new PrioritizedTask(task, mPriority));
    }

    @Override
    public void setPriority(Priority priority) {
        mPriority = priority == null ? Priority.NORMAL : priority;
    }

    @Override
    public void addThread2Group(String groupName) {
        mGroup = groupName == null ? DEFAULT_GROUP : groupName;
    }

    @Override
    public void setGroupConcurrents(int concurrents) {
        mConcurrents = concurrents;
        if (concurrents > 0) {
            ThreadPoolExecutor executor = sGroups.get(mGroup);
            if (executor != null && executor.getCorePoolSize() != concurrents) {
                if (concurrents > executor.getMaximumPoolSize()) {
                    executor.setMaximumPoolSize(concurrents);
                    executor.setCorePoolSize(concurrents);
                } else {
                    executor.setCorePoolSize(concurrents);
                    executor.setMaximumPoolSize(concurrents);
                }
            }
        }
    }

    @Override
    public void cancelGroupThread(boolean mayInterruptIfRunning) {
        ThreadPoolExecutor executor = sGroups.get(mGroup);
        if (executor == null) {
            return;
        }
        if (mayInterruptIfRunning) {
            // the group's next task gets a new pool
            sGroups.remove(mGroup);
            executor.shutdownNow();
        } else {
            executor.getQueue().clear();
        }
    }

    private static ThreadPoolExecutor group(final String name, int concurrents) {
        ThreadPoolExecutor executor = sGroups.get(name);
        if (executor == null) {
            synchronized (sGroups) {
                executor = sGroups.get(name);
                if (executor == null) {
                    int size = concurrents > 0 ? concurrents : DEFAULT_CONCURRENTS;
                    executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                            new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
                        private int count;

                        @Override
                        public synchronized java.lang.Thread newThread(Runnable r) {
                            return new java.lang.Thread(r, name + "-" + (++count));
                        }
                    });
                    executor.allowCoreThreadTimeOut(true);
                    sGroups.put(name, executor);
                }
            }
        }
        return executor;
    }

    private static final class PrioritizedTask implements Runnable, Comparable<PrioritizedTask> {
        private final Runnable task;
        private final Priority priority;
        private final long sequence = sSequence.getAndIncrement();

        PrioritizedTask(Runnable task, Priority priority) {
            this.task = task;
            this.priority = priority;
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public int compareTo(PrioritizedTask other) {
            int byPriority = priority.ordinal() - other.priority.ordinal();
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }
    }
}
