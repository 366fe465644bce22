/*
 * Timeout action posted by TaskTimerManager. It logs and calls the listener given to startRecord,
 * but does not stop or cancel the recording itself.
 */
package taurus;

public class TimeoutRunnable implements Runnable {
    private static final String TAG = "TimeoutRunnable";
    private final String taskId;
    private final TimeoutListener listener;

    public TimeoutRunnable(String taskId, TimeoutListener listener) {
        this.taskId = taskId;
        this.listener = listener;
    }

    @Override
    public void run() {
        RecordLog.info(TAG, "record timeout, taskId: " + this.taskId);
        this.listener.onTimeout();
    }
}
