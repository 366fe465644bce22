/*
 * Runs ScheduledTasks with at most maxRunning at once. It always takes the highest-priority
 * pending task and, if none qualifies, a task that earlier finished with report set. Every change
 * to the three lists is posted to the executor, task callbacks included. The lists are plain
 * LinkedLists, so that executor is expected to run jobs one at a time.
 */
package taurus;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

import owt.base.utils.CollectionUtils;
import owt.base.utils.Filter;

public class TaskScheduler {

    private Executor executor;
    private int maxRunning;
    private int maxRecycled;

    /**
     * A task moves from pending to running in startNext and, if it reports on finish, on to
     * recycled, whose front is the oldest entry.
     */
    private List<ScheduledTask> pending = new LinkedList<>();
    private List<ScheduledTask> running = new LinkedList<>();
    private List<ScheduledTask> recycled = new LinkedList<>();

    public TaskScheduler(Executor executor, int maxRunning, int maxRecycled) {
        this.executor = executor;
        this.maxRunning = maxRunning;
        this.maxRecycled = maxRecycled;
    }

    /**
     * The start time is recorded when the task is queued, so it also counts time spent waiting.
     */
    public void submit(final ScheduledTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                pending.add(task);
                task.recordStartTime();
                startNext();
            }
        });
    }

    public void cancelQueued(final Filter<ScheduledTask> filter) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                removeMatching(pending, filter);
                removeMatching(recycled, filter);
            }
        });
    }

    /**
     * Matching recycled entries are stopped too, so they cannot be chosen again; pending tasks are
     * left alone.
     */
    public void cancelRunning(final Filter<ScheduledTask> filter) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                removeMatching(recycled, filter);
                removeMatching(running, filter);
            }
        });
    }

    /**
     * Only removals from running free slots, so startNext runs once per freed slot afterwards and
     * only in that case. If a stopped task later reports through its listener, the callback finds
     * it gone.
     */
    private void removeMatching(List<ScheduledTask> list, Filter<ScheduledTask> filter) {
        if (list == null || filter == null) return;
        Iterator<ScheduledTask> iterator = list.iterator();
        int runningCount = 0;
        while (iterator.hasNext()) {
            ScheduledTask scheduledTask = iterator.next();
            if (filter.filter(scheduledTask)) {
                scheduledTask.stop();
                iterator.remove();
                if (list == running) {
                    runningCount += 1;
                }
            }
        }

        for (int i = 0; i < runningCount; i++) {
            startNext();
        }
    }

    public ScheduledTask findRunning(Filter<ScheduledTask> filter) {
        return CollectionUtils.filter(running, filter);
    }

    /**
     * Starts at most one task per call, and each finish or stop callback calls it again, refilling
     * slots one by one. A new listener is set on each start, replacing any left from a recycled
     * task's earlier run.
     */
    private void startNext() {
        if (running.size() >= maxRunning) return;
        final ScheduledTask task = pollNext();
        if (task == null) {
            return;
        }
        running.add(task);

        task.setListener(new ScheduledTask.TaskListener() {
            @Override
            public void onStopped() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Makes late or repeated callbacks harmless, for example for a task
                        // already removed by cancelRunning or stopAll.
                        if (running.contains(task)) {
                            running.remove(task);
                            startNext();
                        }
                    }
                });
            }

            @Override
            public void onFinished(final boolean report) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (running.contains(task)) {
                            running.remove(task);
                            if (report) {
                                recycle(task);
                            }
                            startNext();
                        }
                    }
                });
            }
        });
        task.start();
    }

    private void recycle(ScheduledTask task) {
        // Evicts the oldest entries first until there is room: with maxRecycled 2, [a, b] becomes
        // [b, c]. With maxRecycled 0 the list is emptied and c is still added.
        while (!recycled.isEmpty() && recycled.size() >= maxRecycled) {
            recycled.remove(0);
        }
        recycled.add(task);
    }

    /**
     * Pending wins even when a recycled task has a higher priority.
     */
    private ScheduledTask pollNext() {
        ScheduledTask task = pollBest(pending);
        if (task == null) {
            task = pollBest(recycled);
        }
        return task;
    }

    /**
     * Only a strictly greater priority replaces best, so ties go to the earliest entry. A negative
     * best returns null and removes nothing, for example with priorities [-1, -3].
     */
    private ScheduledTask pollBest(List<ScheduledTask> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        int bestPriority = Integer.MIN_VALUE;
        ScheduledTask best = null;
        for (ScheduledTask task : list) {
            int p = task.getPriority();
            if (p > bestPriority) {
                best = task;
                bestPriority = p;
            }
        }
        if (bestPriority < 0 || best == null) {
            return null;
        }
        list.remove(best);
        return best;
    }

    public void stopAll() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (Iterator<ScheduledTask> iterator = running.iterator(); iterator.hasNext(); ) {
                    ScheduledTask task = iterator.next();
                    task.stop();
                }
                running.clear();

                for (Iterator<ScheduledTask> iterator = pending.iterator(); iterator.hasNext(); ) {
                    ScheduledTask request = iterator.next();
                    request.stop();
                }
                pending.clear();

                for (Iterator<ScheduledTask> iterator = recycled.iterator(); iterator.hasNext(); ) {
                    ScheduledTask request = iterator.next();
                    request.stop();
                }
                recycled.clear();
            }
        });
    }
}
