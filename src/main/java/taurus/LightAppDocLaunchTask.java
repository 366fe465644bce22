/*
 * Triggers light-app document initialization through the "/lightappdoc/dingtalk/init" route, only
 * in the main process.
 */
package taurus;

public class LightAppDocLaunchTask extends AlphaTask {
    protected static final String LAUNCH_TASK_NAME = "LightAppDoc";

    public LightAppDocLaunchTask() {
        // Unlike most launch tasks here, the second constructor argument is false.
        super(LAUNCH_TASK_NAME, false);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        Router.getInstance().build("/lightappdoc/dingtalk/init").navigation();
    }
}
