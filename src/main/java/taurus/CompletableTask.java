/*
 * Base for a one-shot task that ends exactly once, through either complete or cancel. Each runs
 * its hook and then finish. finish sets the finished flag and runs the completion callbacks in the
 * order they were added.
 */
package taurus;

import java.util.LinkedList;
import java.util.List;

public abstract class CompletableTask {
    private List<Runnable> completionCallbacks;
    private boolean finished;
    private String name;

    public CompletableTask(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    protected void onComplete() {
    }

    public final void cancel() {
        if (!this.finished) {
            onCancel();
            finish();
        }
    }

    protected abstract void onCancel();

    public final void complete() {
        if (!this.finished) {
            onComplete();
            finish();
        }
    }

    /**
     * Calling finish directly ends the task without running onComplete or onCancel. Callbacks
     * added after the task finishes never run, because callbacks only run at this transition.
     */
    public void finish() {
        if (!this.finished) {
            this.finished = true;
            if (this.completionCallbacks != null) {
                for (Runnable callback : this.completionCallbacks) {
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        }
    }

    public void addCompletionCallback(Runnable runnable) {
        if (runnable != null) {
            if (this.completionCallbacks == null) {
                this.completionCallbacks = new LinkedList();
            }
            this.completionCallbacks.add(runnable);
        }
    }
}
