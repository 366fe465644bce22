/*
 * Startup task for processes whose name has no colon. It starts NetworkActivator synchronously
 * inside execute. It then posts a navigation to /diagnostic/activatoreProvider to
 * MainThreadHandler, so that route is resolved by the handler rather than inside execute.
 */
package taurus;

import com.alibaba.dinggov.bundle.foundation.network.NetworkActivator;

public class NetworkInitTask extends AlphaTask {

    protected static final String taskName = "Network";

    public NetworkInitTask() {
        super(taskName, !isLightweightMode, 0);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        new NetworkActivator().start(null);

        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {


                Router.getInstance().build("/diagnostic/activatoreProvider").navigation();

            }
        });
    }
}
