/*
 * First step of the APM start (ApmLaunchAdapter.initLauncher, before APMLauncher.init): keeps the
 * start configuration (device id, app version, process ...) that the APM's procedures are reported
 * with. Stand-in part of the maker's APM SDK, which no registry serves: it measures nothing itself.
 */
package taurus;

import android.app.Application;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ApmInitializer {

    private static volatile Map<String, Object> config = Collections.emptyMap();

    public static void init(Application application, Map<String, Object> startConfig) {
        config = Collections.unmodifiableMap(new HashMap<>(startConfig));
        Log.i("ApmInitializer", "APM initialized for " + application.getPackageName() + " with " + config);
    }

    public static Map<String, Object> getConfig() {
        return config;
    }
}
