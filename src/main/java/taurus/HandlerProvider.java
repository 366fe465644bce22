/*
 * One background thread with a Handler, shared by the monitors that sample and check at intervals
 * (memory health, background wake-ups), so their periodic work stays off the main thread.
 */
package taurus;

import android.os.Handler;
import android.os.HandlerThread;

public final class HandlerProvider {

    private static volatile HandlerProvider instance;

    private final Handler handler;

    private HandlerProvider() {
        HandlerThread thread = new HandlerThread("HandlerProvider");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static HandlerProvider getInstance() {
        if (instance == null) {
            synchronized (HandlerProvider.class) {
                if (instance == null) {
                    instance = new HandlerProvider();
                }
            }
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
