/*
 * Launch step "ImPhase0" of the IM module's phased start: phase 0 registers the IM services, then
 * phase 0.1 loads the native IM libraries. A missing library throws UnsatisfiedLinkError and ends
 * this step (the launcher logs it) after the services are registered. Runs on the main thread
 * before the account step, which looks up ImCore.
 */
package taurus;

import com.alibaba.taurus.im.launch.ImPhase0Activator;
import com.alibaba.taurus.im.launch.ImPhase0_1Activator;

import java.util.HashMap;
import java.util.Map;

public class ImPhase0Task extends AlphaTask {

    protected static final String taskName = "ImPhase0";

    public ImPhase0Task() {
        super(taskName, true);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        Map<String, Object> params = new HashMap<>();
        new ImPhase0Activator().start(params);
        new ImPhase0_1Activator().start(params);
    }
}
