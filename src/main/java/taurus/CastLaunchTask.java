/*
 * Starts the screen-cast activator in the main process only, skipping processes whose name
 * contains ':'.
 */
package taurus;

public class CastLaunchTask extends AlphaTask {
    private static final String LAUNCH_TASK_NAME = "CastLaunchTask";

    public CastLaunchTask() {
        super(LAUNCH_TASK_NAME);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        // The singleton manager starts the activator; this task only triggers it.
        CastScreenManager.INSTANCE.startCastActivator();
    }

}
