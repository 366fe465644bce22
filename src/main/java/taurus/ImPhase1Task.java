/*
 * Launch step "ImPhase1" of the IM module's phased start: the IM engine's store and engine.
 */
package taurus;

import com.alibaba.taurus.im.launch.ImPhase1Activator;

public class ImPhase1Task extends AlphaTask {

    protected static final String taskName = "ImPhase1";

    public ImPhase1Task() {
        super(taskName, false);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new ImPhase1Activator().start(null);
    }
}
