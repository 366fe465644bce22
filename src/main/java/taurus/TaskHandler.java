/*
 * Base for the handlers that TaskDispatcher routes tasks to by name. An optional task type limits
 * which task classes reach handle.
 */
package taurus;

public abstract class TaskHandler<T extends CompletableTask> {
    private Class taskType;

    public abstract void handle(T t);

    public TaskHandler() {

    }

    public TaskHandler(Class<? extends CompletableTask> taskType) {
        this.taskType = taskType;
    }

    public Class getTaskType() {
        return this.taskType;
    }
}
