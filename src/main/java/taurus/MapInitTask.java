/*
 * Startup task for processes whose name has no colon that starts MapActivator with null
 * parameters. In lightweight mode the start is deferred: a runnable posted with a 3000 delay to
 * MainThreadHandler hands it to a worker named MapLaunchTask. Otherwise it starts synchronously
 * inside execute.
 */
package taurus;

import com.alibaba.taurus.map.kit.activator.MapActivator;

public class MapInitTask extends AlphaTask {
    static private final String taskName = "Map";

    public MapInitTask() {
        super(taskName, isLightweightMode);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        if (isLightweightMode) {
            MainThreadHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityUtils.createWorker("MapLaunchTask").start(new Runnable() {
                        @Override
                        public void run() {
                            new MapActivator().start(null);
                        }
                    });
                }
            }, 3000);
        } else {
            new MapActivator().start(null);
        }
    }
}
