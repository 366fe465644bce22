/*
 * Startup task that builds an UpgradeActivator around the application from AppContext2 and starts
 * it with null parameters.
 */
package taurus;

import com.alibaba.taurus.UpgradeActivator;

public class UpgradeInitTask extends AlphaTask {

    private static final String taskName = "Upgrade";

    public UpgradeInitTask() {
        super(taskName);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new UpgradeActivator(AppContext2.getApplication()).start(null);
    }
}
