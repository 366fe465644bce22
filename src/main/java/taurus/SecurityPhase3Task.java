/*
 * Startup task for processes whose name has no colon that only calls initService on the
 * DingRouterManager singleton, the last call of SecurityInitTask.
 */
package taurus;

public class SecurityPhase3Task extends AlphaTask {

    protected static final String taskName = "SecurityPhase3";

    public SecurityPhase3Task() {
        super(taskName, false);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        DingRouterManager.getInstance().initService();
    }
}
