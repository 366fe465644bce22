/*
 * Looks up MpaasBootstrap through ServiceLocator2 and starts it, skipping silently when none is
 * found.
 */
package taurus;

/**
 * MPaaS 初始化任务
 */
public class MpaasInitTask extends AlphaTask {

    protected static final String taskName = "MPaaS";

    public MpaasInitTask() {
        super(taskName, true, -1);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        // Accepts every process name, with or without a colon, unlike the sibling tasks.
        return true;
    }

    @Override
    protected void execute() {
        MpaasBootstrap mpaasBootstrap = ServiceLocator2.getService(MpaasBootstrap.class);
        if (mpaasBootstrap != null) {
            mpaasBootstrap.start();
        }
    }
}
