/*
 * Triggers ding module initialization by navigating to DingConstants2.PATH_INIT_SERVICE
 * ("/ding/initService", served by DingInitService), only in the main process.
 */
package taurus;

public class DingLaunchTask extends AlphaTask {
    private static final String LAUNCH_TASK_NAME = "Ding";

    public DingLaunchTask() {
        super(LAUNCH_TASK_NAME);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        // The navigation result is discarded; only the route's side effect matters.
        Router.getInstance().build(DingConstants2.PATH_INIT_SERVICE).navigation();
    }

}
