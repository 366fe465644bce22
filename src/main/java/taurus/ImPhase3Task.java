/*
 * Launch step "ImPhase3", the last of the IM module's phased start: announces "ImInitFinish".
 */
package taurus;

import com.alibaba.taurus.im.launch.ImPhase3Activator;

public class ImPhase3Task extends AlphaTask {

    protected static final String taskName = "ImPhase3";

    public ImPhase3Task() {
        super(taskName, false);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new ImPhase3Activator().start(null);
    }
}
