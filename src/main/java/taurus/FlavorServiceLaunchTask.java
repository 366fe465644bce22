/*
 * Launches the flavor launch service, looked up through the router, but only when AppUtils2
 * reports the app as enabled.
 */
package taurus;

import com.alibaba.taurus.framework.flavor.FlavorLaunchService;

public class FlavorServiceLaunchTask extends AlphaTask {

    protected static final String LAUNCH_TASK_NAME = "FlavorService";

    public FlavorServiceLaunchTask() {
        super(LAUNCH_TASK_NAME, true);
    }

    @Override
    protected void execute() {
        if (AppUtils2.isEnabled(AppGlobals.getContext())) {
            // The router can return null, and the null check then skips the launch.
            FlavorLaunchService flavorLaunchService = (FlavorLaunchService) Router.getInstance().build("/flavor/launch_service").navigation();
            if (flavorLaunchService != null) {
                flavorLaunchService.launch();
            }
        }
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        // Unlike the other launch tasks, this one is allowed in every process, including those
        // whose name contains ':'.
        return true;
    }
}
