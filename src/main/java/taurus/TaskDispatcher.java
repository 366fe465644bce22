/*
 * Routes CompletableTask instances to handlers registered by name, through one shared dispatcher.
 * A task is cancelled if its name is blank, no handler is registered for it, or it is not an
 * instance of the handler's declared task type. Otherwise the handler receives the task, and the
 * dispatcher does not complete it afterwards.
 */
package taurus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskDispatcher {
    static final class InstanceHolder {
        private static final TaskDispatcher instance;

        static {
            instance = new TaskDispatcher();
        }

        private InstanceHolder() {
        }
    }

    public static final String MIC_OPEN_LIMIT_EVENT = "mic_open_limit";
    public static final String MIC_UNMUTED_EVENT = "mic_unmuted";
    private Map<String, TaskHandler> handlers;

    private TaskDispatcher() {
        this.handlers = new ConcurrentHashMap();
    }

    public static TaskDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public void register(String name, TaskHandler<CompletableTask> handler) {
        // Blank names and null handlers are ignored. Registering a name again replaces the earlier
        // handler.
        if (!StringUtils3.isBlank(name) && handler != null) {
            this.handlers.put(name, handler);
        }
    }

    public void dispatch(CompletableTask taskMessage) {
        if (taskMessage != null) {
            if (StringUtils3.isBlank(taskMessage.getName())) {
                taskMessage.cancel();
                return;
            }
            TaskHandler taskHandler = this.handlers.get(taskMessage.getName());
            if (taskHandler == null) {
                taskMessage.cancel();
            } else if (taskHandler.getTaskType() == null || taskHandler.getTaskType().isInstance(taskMessage)) {
                taskHandler.handle(taskMessage);
            } else {
                taskMessage.cancel();
            }
        }
    }

    /** Runs the task on the main thread. */
    public static void post(Runnable task) {
        MainThreadHandler2.getInstance().post(task);
    }
}
