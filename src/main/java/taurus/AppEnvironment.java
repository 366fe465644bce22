/*
 * The running app as the ANR canary and the capture tools see it: its context, and the default
 * of a feature switch that config has not set (on in debug builds, off in release). isRelease
 * says whether this is a release build; AppContext2.init sets it from the start-up config. current
 * is the server environment the app talks to (RELEASE, DAILY or PRE_RELEASE, numbered as
 * EnvConfig.getNetEnv), RELEASE while no config service is there.
 */
package taurus;

import android.content.Context;

import com.alibaba.taurus.config.ConfigService;

public class AppEnvironment {
    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public static final int RELEASE = 0;
    public static final int DAILY = 1;
    public static final int PRE_RELEASE = 2;

    public static volatile boolean isRelease = !AppContext2.isDebug();

    public static int current() {
        ConfigService configService = ServiceLocator.get(ConfigService.class);
        return configService == null || configService.getEnvConfig() == null
                ? RELEASE : configService.getEnvConfig().getNetEnv();
    }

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
