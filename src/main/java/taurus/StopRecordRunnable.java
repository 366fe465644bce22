/*
 * Heartbeat expiry action: asks the shared VoiceToTextManager to cancel this task's recording,
 * which is ignored unless the task is still current.
 */
package taurus;

public class StopRecordRunnable implements Runnable {
    private static final String TAG = "StopRecordRunnable";
    private final String taskId;

    public StopRecordRunnable(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {
        RecordLog.info(TAG, "force cancel record, taskId: " + this.taskId);
        VoiceToTextManager.getInstance().cancelRecord(this.taskId);
    }

}
