/*
 * The running app as the ANR canary and the capture tools see it: its context, and the default
 * of a feature switch that config has not set (on in debug builds, off in release). isRelease
 * says whether this is a release build; AppContext2.init sets it from the start-up config.
 */
package taurus;

import android.content.Context;

public class AppEnvironment {
    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public static volatile boolean isRelease = !AppContext2.isDebug();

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
