/*
 * Startup task for processes whose name has no colon. It starts PerformanceMonitor2 with the
 * application and its startup info, and only then adds HomeActivity's fully qualified class name
 * to PageLoadConfig.
 */
package taurus;

import com.alibaba.taurus.activity.HomeActivity;

public class PerformanceMonitorInitTask extends AlphaTask {

    private static final String taskName = "PerformanceMonitor";

    public PerformanceMonitorInitTask() {
        super(taskName, true);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {

        PerformanceMonitor2.getInstance().start(AppContext2.getApplication(), AppContext2.getStartupInfo());
        PageLoadConfig.addPage(HomeActivity.class.getName());
    }
}
