/*
 * The tests' Application (robolectric.properties): each test starts, as the app does, with an empty service
 * registry, no module provider created by the router and an environment config not yet read, so services and
 * configs that one test registers (the tests share one class loader) do not reach the next.
 */
package taurus;

import android.app.Application;

import java.lang.reflect.Field;
import java.util.Map;

public class TestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        reset();
    }

    /** Empties the service registry and the router's module providers, forgets the environment config read and the crash handler (also for a test of the app's own Application). */
    public static void reset() {
        try {
            for (String name : new String[]{"services", "listeners"}) {
                Field field = ServiceLocator2.class.getDeclaredField(name);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(null)).clear();
            }
            Field providers = Router.class.getDeclaredField("providers");
            providers.setAccessible(true);
            ((Map<?, ?>) providers.get(Router.getInstance())).clear();
            Field config = EnvConfigImpl.class.getDeclaredField("configJson");
            config.setAccessible(true);
            config.set(EnvConfigImpl.getInstance(), null);
            // No crash handler of an earlier test's app: the JVM keeps one default handler for all tests.
            Thread.setDefaultUncaughtExceptionHandler(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
