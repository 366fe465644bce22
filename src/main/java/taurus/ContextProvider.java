/*
 * Gives the application, its context and the activity currently in front (tracked by
 * ForegroundTracker, which init installs at start, or else the first use). The IM module's start
 * (ImPhase2_2Activator) calls init, so that the activities opened from then on are tracked.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class ContextProvider {
    private static final ContextProvider INSTANCE = new ContextProvider();

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public static ContextProvider get() {
        return INSTANCE;
    }

    public void init(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        if (app instanceof Application) {
            ForegroundTracker.getInstance((Application) app);
        }
    }

    public Application getApplication() {
        return AppContext2.getApplication();
    }

    public Context getContext() {
        return AppContext2.getContext();
    }

    public Context getApplicationContext() {
        return AppContext2.getContext();
    }

    public Activity getCurrentActivity() {
        Application app = getApplication();
        return app == null ? null : ForegroundTracker.getInstance(app).getTopActivity();
    }
}
