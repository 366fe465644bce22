/*
 * The app's shared executors: one background thread for slow work such as decoding images, and the
 * main thread for the view updates that follow it.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();

    private final ExecutorService background = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "app-background");
        thread.setDaemon(true);
        return thread;
    });

    private final Executor main = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor backgroundThread() {
        return background;
    }

    public Executor mainThread() {
        return main;
    }
}
