/*
 * Triggers document initialization by navigating to "/dingtalkdoc/init", only in the main process.
 */
package taurus;

public class DingTalkDocLaunchTask extends AlphaTask {
    private static final String LAUNCH_TASK_NAME = "DingTalkDocTask";

    public DingTalkDocLaunchTask() {
        super(LAUNCH_TASK_NAME, true, 0);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        // The route is navigated for its side effect; the returned object is not used.
        Router.getInstance().build("/dingtalkdoc/init").navigation();
    }
}
