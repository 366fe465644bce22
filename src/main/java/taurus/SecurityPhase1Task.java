/*
 * Startup task for processes whose name has no colon that only starts the DingGuardManager
 * singleton, the second call of SecurityInitTask.
 */
package taurus;

public class SecurityPhase1Task extends AlphaTask {

    protected static final String taskName = "SecurityPhase1";

    public SecurityPhase1Task() {
        super(taskName, true);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        DingGuardManager.getInstance().start();
    }
}
