/*
 * Startup task that starts PrivatePermissionKitActivator with null parameters; isProcessAllowed
 * rejects any process name that contains a colon.
 */
package taurus;

import com.alibaba.taurus.android.permission.PrivatePermissionKitActivator;

public class PrivatePermissionInitTask extends AlphaTask {
    static private final String taskName = "PrivatePermissionLaunchTask";

    public PrivatePermissionInitTask() {
        super(taskName);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new PrivatePermissionKitActivator().start(null);
    }
}
