/*
 * Starts the IM business layer at the end of the IM module's start (ImPhase2_2Activator): the
 * network status manager, which folds the long link's and the offline sync's state into the one
 * status the conversation list shows. start runs its work once.
 */
package taurus;

import java.util.concurrent.atomic.AtomicBoolean;

public class ImBizBootstrap {

    private static final ImBizBootstrap INSTANCE = new ImBizBootstrap();

    private final AtomicBoolean started = new AtomicBoolean(false);

    public static ImBizBootstrap getInstance() {
        return INSTANCE;
    }

    public void start() {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        NetworkStatusManager.getInstance().start();
    }
}
