/*
 * Provides one Handler bound to the main Looper, created by the holder class the first time
 * getInstance is called, so anything posted to it runs on the main thread.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler2 extends Handler {

    static class InstanceHolder {
        static MainThreadHandler2 instance = new MainThreadHandler2(Looper.getMainLooper());

        private InstanceHolder() {
        }
    }

    public static MainThreadHandler2 getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Protected so that only subclasses can construct it; getInstance always binds to the main
     * looper.
     */
    protected MainThreadHandler2(Looper mainLooper) {
        super(mainLooper);
    }
}
