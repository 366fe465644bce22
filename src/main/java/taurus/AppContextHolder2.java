/*
 * The application as the Olympic diagnostics (ANR analyzer, strict checks) hold it: set by init
 * when they start (the app's AppContext2 until then), and a background handler for their
 * receivers so that diagnostics never run on the main thread.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class AppContextHolder2 {
    private static final AppContextHolder2 INSTANCE = new AppContextHolder2();

    private volatile Application application;
    private Handler handler;

    public static AppContextHolder2 getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        Application app = application;
        return app != null ? app : AppContext2.getApplication();
    }

    public Context getContext() {
        return getApplication();
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("olympic");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
