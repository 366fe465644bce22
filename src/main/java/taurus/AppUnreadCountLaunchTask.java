/*
 * Clears all message notifications through MsgNotifyManager when the main process starts.
 */
package taurus;

class AppUnreadCountLaunchTask extends AlphaTask {
    private static final String LAUNCH_TASK_NAME = "AppUnreadCount";

    public AppUnreadCountLaunchTask() {
        super(LAUNCH_TASK_NAME, true);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        // Runs only in the main process, because secondary process names contain ':'.
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        MsgNotifyManager.INSTANCE.clearAll();
    }
}
