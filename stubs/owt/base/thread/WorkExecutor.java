/*
 * Stand-in for the conference media engine's (OWT) work thread, which no registry serves: one
 * named thread with a looper. execute runs the task at once when already on that thread, else
 * posts it; post always queues it behind the work already there.
 */
package owt.base.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;

public class WorkExecutor implements Executor {
    private final String name;
    private final HandlerThread thread;
    private final Handler handler;

    public WorkExecutor(String name) {
        this.name = name;
        this.thread = new HandlerThread(name);
        this.thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    public String getName() {
        return name;
    }

    public boolean isCurrentThread() {
        return Looper.myLooper() == thread.getLooper();
    }

    @Override
    public void execute(Runnable task) {
        if (isCurrentThread()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void quit() {
        thread.quitSafely();
    }
}
