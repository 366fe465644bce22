/*
 * Runs short background work (decoding a picture, reading a file) off the UI thread on one shared
 * pool of daemon threads.
 */
package taurus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadHelper {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "taurus-worker");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadHelper() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
