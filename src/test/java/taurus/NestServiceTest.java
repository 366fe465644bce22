/*
 * Command search: slash commands are searched by the nest engine, which NestService starts for
 * the signed-in user once the nest switch is on and the engine's native library loads. This host
 * has no such library (the engine is native code, not rebuilt here), so start gives up quietly and
 * the service stays not started: user changes, pause, resume and release are then ignored instead
 * of reaching the missing engine, and a later start tries again.
 */
package taurus;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class NestServiceTest {

    /** Puts a Gaea config in place as the config module would, with the nest switch on. */
    private static void useNestSwitchOn(GaeaConfigInterface config) throws Exception {
        Field field = ConfigManager2.class.getDeclaredField("gaeaConfig");
        field.setAccessible(true);
        field.set(ConfigManager2.Companion.getInstance(), config);
    }

    @After
    public void tearDown() throws Exception {
        useNestSwitchOn(null);
    }

    @Test
    public void withoutTheNativeEngineTheServiceStaysStoppedAndIgnoresUserEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        useNestSwitchOn(new GaeaConfigInterface() {
            @Override
            public boolean getBooleanValue(GaeaConfigKey key, boolean defaultValue) {
                return key == GaeaConfigKey.ENABLE_NEST_BASE_FEATURE_ANDROID || defaultValue;
            }
        });
        NestService service = NestService.getInstance();

        // the app starts the engine off the main thread
        Executors.newSingleThreadExecutor().submit(() -> service.start("app-key", "app-secret", 42L)).get();
        assertFalse(service.isStarted());

        // each of these would call into the missing engine if the service counted as started
        service.dispatchUserEvent(43L);
        service.pauseUser(42L);
        service.resumeUser(42L);
        service.releaseEngine();

        Executors.newSingleThreadExecutor().submit(() -> service.start("app-key", "app-secret", 42L)).get();
        assertFalse(service.isStarted());
    }
}
