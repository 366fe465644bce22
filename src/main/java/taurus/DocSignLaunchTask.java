/*
 * Starts DocSignActivator in the main process, either straight away or deferred in lightweight
 * mode.
 */
package taurus;

import com.alibaba.dinggov.docsign.DocSignActivator;

public class DocSignLaunchTask extends AlphaTask {
    private static final String LAUNCH_TASK_NAME = "DocSign";

    public DocSignLaunchTask() {
        // The second constructor argument follows isLightweightMode instead of a fixed value.
        super(LAUNCH_TASK_NAME, isLightweightMode);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        // In lightweight mode, the main handler waits 10000 ms and then starts the activator on a
        // worker named "DocSignTask", so it runs off the main thread. Otherwise it starts
        // immediately on the thread running this task.
        if (isLightweightMode) {
            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityUtils.newWorker("DocSignTask").start(new Runnable() {
                        @Override
                        public void run() {
                            new DocSignActivator().start(null);
                        }
                    });
                }
            }, 10000);
        } else {
            new DocSignActivator().start(null);
        }
    }

}
