/*
 * Tracks dispatched tasks so they can be finished all at once or by name; each task removes itself
 * from the list when its completion callback runs.
 */
package taurus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskGroup {

    private List<CompletableTask> tasks;

    public TaskGroup(){
        // A copy-on-write list lets the loops below iterate while completion callbacks remove
        // tasks.
        this.tasks = new CopyOnWriteArrayList<>();
    }

    public void addTask(final CompletableTask task) {
        if(task == null) {
            return;
        }

        tasks.add(task);
        task.addCompletionCallback(new Runnable() {
            @Override
            public void run() {
                tasks.remove(task);
            }
        });

        TaskDispatcher.getInstance().dispatch(task);
    }

    public void cancelTasksById(String taskId) {
        for (CompletableTask task : tasks) {
            if (task != null && StringUtils3.equalsSafe(task.getName(), taskId)) {
                task.finish();
            }
        }
    }

    public void cancelAll(){
        for(CompletableTask task : tasks){
            task.finish();
        }
        tasks.clear();
    }

}
