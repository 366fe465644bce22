package taurus;

import com.alibaba.taurus.task.scheduler.TaskPriority;

/**
 * 带优先级的线程工厂
 *
 */
public final class PriorityThreadFactory extends NamedThreadFactory {
    private final TaskPriority priority;

    /**
     * Instantiates a new Priority thread factory.
     *
     * @param name     thread名称
     * @param priority 线程优先级
     */
    public PriorityThreadFactory(String name, TaskPriority priority) {
        super(name);
        this.priority = priority;
    }

    @Override
    public Thread newThread(String threadName, Runnable runnable) {
        return new PriorityThread(priority, threadName, runnable);
    }
}
