/*
 * Startup task whose only work is starting OneSearchActivator with null parameters; any process
 * whose name contains a colon is refused.
 */
package taurus;

import com.alibaba.taurus.service.OneSearchActivator;

public class OneSearchInitTask extends AlphaTask {
    private static final String taskName = "OneSearch";

    public OneSearchInitTask() {
        super(taskName);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new OneSearchActivator().start(null);
    }
}
