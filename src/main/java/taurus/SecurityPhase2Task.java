/*
 * Startup task for processes whose name has no colon that only initializes the DecryptManager
 * singleton, the third call of SecurityInitTask.
 */
package taurus;

public class SecurityPhase2Task extends AlphaTask {

    protected static final String taskName = "SecurityPhase2";

    public SecurityPhase2Task() {
        super(taskName, false);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        DecryptManager.getInstance().init();
    }
}
