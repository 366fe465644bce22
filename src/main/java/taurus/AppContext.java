/*
 * Static application-context access for code that is given a context of its own (the instant
 * patcher calls init); everything else reads through to the Application held by AppContext2.
 */
package taurus;

import android.app.Application;
import android.content.Context;

public final class AppContext {
    private static volatile Context context;

    private AppContext() {
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        Context ctx = context;
        return ctx != null ? ctx : AppContext2.getContext();
    }

    public static Application getApplication() {
        Context ctx = getContext();
        return ctx instanceof Application ? (Application) ctx : AppContext2.getApplication();
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static Context get() {
        return getContext();
    }

    public static Context getInstance() {
        return getContext();
    }

    public static String getString(int id) {
        return getContext().getString(id);
    }

    public static boolean isDebug() {
        return AppContext2.isDebug();
    }

    public static boolean isDebugBuild() {
        return isDebug();
    }
}
