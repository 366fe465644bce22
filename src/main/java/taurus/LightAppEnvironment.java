/*
 * The light-app runtime's view of its host: a delegate that wraps an activity's base context the
 * way the app wraps its own (the chosen language) and answers the runtime's rollback switches.
 */
package taurus;

import android.content.Context;

import com.alibaba.lightapp.runtime.feature.SwitchManager;

public class LightAppEnvironment {

    private static final LightAppEnvironment INSTANCE = new LightAppEnvironment();

    private final Delegate delegate = new Delegate();

    public static LightAppEnvironment getInstance() {
        return INSTANCE;
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public static class Delegate {

        /** The base context with the app's language applied, as the application wraps its own. */
        public Context wrapContext(Context base) {
            return LanguageManager.INSTANCE.wrapContext(base);
        }

        /** Rollback switch of the null checks in destroy paths (on unless config turns it off). */
        public boolean isDestroyNullCheckEnabled() {
            return SwitchManager.isFeatureOpen("ra_destroy_null_check_android");
        }
    }
}
