/*
 * Startup task for processes whose name has no colon that only starts SecurityActivator with null
 * parameters, the first call in SecurityInitTask's sequence.
 */
package taurus;

import com.alibaba.dinggov.bundle.foundation.security.SecurityActivator;

public class SecurityPhase0Task extends AlphaTask {

    protected static final String taskName = "SecurityPhase0";

    public SecurityPhase0Task() {
        super(taskName, false);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new SecurityActivator().start(null);
    }
}
