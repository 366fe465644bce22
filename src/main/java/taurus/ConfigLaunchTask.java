/*
 * Starts ConfigActivator in the main process only, skipping processes whose name contains ':'.
 */
package taurus;

import com.alibaba.taurus.config.core.ConfigActivator;

public class ConfigLaunchTask extends AlphaTask {
    private static final String LAUNCH_TASK_NAME = "Config";

    public ConfigLaunchTask() {
        super(LAUNCH_TASK_NAME, true, 0);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        // The activator is given a null argument and started on whatever thread runs this task.
        new ConfigActivator().start(null);
    }

}
