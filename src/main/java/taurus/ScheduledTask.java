/*
 * Base for work run by TaskScheduler: the scheduler sets a listener and calls start. The task must
 * later call notifyFinished or notifyStopped so that its running slot is freed and the next task
 * starts.
 */
package taurus;

import android.os.SystemClock;

/**
 * 工作调度任务描述类
 * 注意：如果是异步任务，在callback回调之前调用{@link #notifyFinished(boolean)}
 * 以便调度器得到通知, 可以启动下一个任务
 */
public abstract class ScheduledTask {

    private TaskListener listener;
    private long startTime;
    private boolean stopped;
    /**
     * Incremented only by notifyFinished, so runs that end through notifyStopped are not counted.
     */
    private int runCount;

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void recordStartTime() {
        startTime = SystemClock.elapsedRealtime();
    }

    public long getStartTime() {
        return startTime;
    }

    protected abstract void execute2();

    /**
     * 任务优先级, 值越大越先执行; 返回负数时不会被调度
     */
    public int getPriority() {
        return 0;
    }

    public final void start() {
        execute2();
    }

    /**
     * onStop runs at most once per instance because stopped is never cleared, so a stopped task
     * that is run again stays marked stopped.
     */
    public final void stop() {
        if (!stopped) {
            stopped = true;
            onStop();
        }
    }

    protected abstract void onStop();

    public final boolean isStopped() {
        return stopped;
    }

    public final int getRunCount() {
        return runCount;
    }

    protected final void notifyStopped() {
        if (listener != null) {
            listener.onStopped();
        }
    }

    protected final void notifyFinished(boolean report) {
        runCount++;
        if (listener != null) {
            listener.onFinished(report);
        }
    }

    public interface TaskListener {
        void onStopped();

        void onFinished(boolean report);
    }
}
