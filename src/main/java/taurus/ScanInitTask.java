/*
 * Startup task that starts ScanActivator with null parameters; the negation of isLightweightMode
 * goes to the AlphaTask constructor.
 */
package taurus;

import com.alibaba.taurus.scan.ScanActivator;

public class ScanInitTask extends AlphaTask {
    private static final String taskName = "Scan";

    public ScanInitTask() {
        super(taskName, !isLightweightMode, 0);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new ScanActivator().start(null);
    }
}
