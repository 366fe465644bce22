/*
 * The running app as the ANR canary and the capture tools see it: its context, and the default
 * of a feature switch that config has not set (on in debug builds, off in release).
 */
package taurus;

import android.content.Context;

public class AppEnvironment {
    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContext2.getContext();
    }

    public static boolean getDefaultFlag() {
        return AppContext2.defaultFeatureValue();
    }
}
