/*
 * Triggers disk initialization by navigating to "/disk/init", only in the main process.
 */
package taurus;

public class DiskLaunchTask extends AlphaTask {
    private static final String LAUNCH_TASK_NAME = "Disk";

    public DiskLaunchTask() {
        super(LAUNCH_TASK_NAME);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        // The navigation result is discarded; only the route's side effect matters.
        Router.getInstance().build("/disk/init").navigation();
    }

}
