/*
 * Startup task for processes whose name has no colon. It resolves the route
 * /taurusMail/launch_service and calls launch when the result is a ModuleService; a null or other
 * result is ignored silently.
 */
package taurus;

import com.alibaba.taurus.framework.service.ModuleService;

public class MailLaunchTask extends AlphaTask {
    private static final String taskName = "Mail";

    public MailLaunchTask() {
        super(taskName);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {


        Object object = Router.getInstance().build("/taurusMail/launch_service").navigation();

        if (object instanceof ModuleService) {
            ((ModuleService) object).launch();

        }
    }


}
