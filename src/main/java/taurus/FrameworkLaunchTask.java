/*
 * Launch step "Framework": starts the framework activator, which registers the ImChatService that
 * the tab, header and chat plug-ins of the later steps register into. Runs on the main thread,
 * before TabProcessInitTask.
 */
package taurus;

import com.alibaba.taurus.framework.activator.FrameworkActivator;

public class FrameworkLaunchTask extends AlphaTask {

    protected static final String taskName = "Framework";

    public FrameworkLaunchTask() {
        super(taskName, true);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new FrameworkActivator().start(null);
    }
}
