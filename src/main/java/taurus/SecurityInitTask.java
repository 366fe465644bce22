/*
 * Startup task for processes whose name has no colon that does nothing in lightweight mode.
 * Otherwise it starts SecurityActivator, then DingGuardManager, then DecryptManager and
 * DingRouterManager. These are the same calls the four SecurityPhase tasks make one each.
 */
package taurus;

import com.alibaba.dinggov.bundle.foundation.security.SecurityActivator;

public class SecurityInitTask extends AlphaTask {

    protected static final String taskName = "Security";

    public SecurityInitTask() {
        super(taskName, true, 0);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        if (!isLightweightMode) {
            new SecurityActivator().start(null);
            DingGuardManager.getInstance().start();
            DecryptManager.getInstance().init();
            DingRouterManager.getInstance().initService();
        }
    }
}
