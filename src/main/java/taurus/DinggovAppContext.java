/*
 * The app context as the gov-edition modules name it: the Application, the debug flag and the
 * current process name, all answered by AppContext2.
 */
package taurus;

import android.app.Application;

public final class DinggovAppContext {

    private DinggovAppContext() {
    }

    public static Application getApplication() {
        return AppContext2.getApplication();
    }

    public static Application getApp() {
        return AppContext2.getApplication();
    }

    public static boolean isDebug() {
        return AppContext2.isDebug();
    }

    public static boolean isDebuggable() {
        return AppContext2.isDebug();
    }

    public static String getProcessName() {
        return AppContext2.getProcessName();
    }

    public static String getCurrentProcessName() {
        return AppContext2.getCurrentProcessName();
    }
}
