/*
 * Waits for the canvas to draw its next frame: watch arms it with the action to run, the canvas
 * sees it pending when it draws and calls finish, which runs the action once.
 */
package taurus;

public class FinishWatcher {
    private Runnable action;
    private boolean pending;

    public synchronized void watch(Runnable action) {
        this.action = action;
        this.pending = true;
    }

    public synchronized boolean isPending() {
        return pending;
    }

    public void finish() {
        Runnable toRun;
        synchronized (this) {
            toRun = action;
            action = null;
            pending = false;
        }
        if (toRun != null) {
            toRun.run();
        }
    }
}
