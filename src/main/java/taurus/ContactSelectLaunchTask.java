/*
 * Triggers contact-selection initialization by navigating to its init route, only in the main
 * process.
 */
package taurus;

public class ContactSelectLaunchTask extends AlphaTask {
    private static final String LAUNCH_TASK_NAME = "ContactSelectTask";

    public ContactSelectLaunchTask() {
        super(LAUNCH_TASK_NAME, true, 0);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        // The route is navigated for its side effect; the returned object is discarded.
        Router.getInstance().build("/contactselect/init").navigation();
    }
}
