/*
 * Cold start (A1), the config step of the launch tasks that LauncherApplication.onCreate starts on a fresh
 * install: in the main process ConfigLaunchTask starts the config module, which registers the app's
 * ConfigService, and records its cost for the launch report.
 */
package taurus;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.taurus.config.ConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ConfigLaunchTaskTest {

    @Test
    public void configTaskRegistersTheConfigService() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        ServiceLocator2.unregisterService(ConfigService.class);
        assertNull(ServiceLocator2.getService(ConfigService.class));

        new ConfigLaunchTask().run();

        assertTrue(ServiceLocator2.getService(ConfigService.class) instanceof ConfigServiceImpl);
        assertTrue(AlphaTask.taskCosts.containsKey("Config"));
    }
}
