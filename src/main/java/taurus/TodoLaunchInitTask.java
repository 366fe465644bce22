/*
 * Startup task that navigates to the /schedule/init route and discards the result; it accepts only
 * process names without a colon.
 */
package taurus;

public class TodoLaunchInitTask extends AlphaTask {
    private static final String taskName = "TodoLaunchTask";

    public TodoLaunchInitTask() {
        super(taskName, true, 0);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        Router.getInstance().build("/schedule/init").navigation();
    }
}
