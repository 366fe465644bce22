/*
 * Cold start, the APM step of the launch tasks: after ConfigLaunchTask has registered the config
 * service, PerformanceMonitorInitTask starts PerformanceMonitor2, which reads "performance_config"
 * (its default opens the monitors), initialises Doraemon's health artifact and starts its
 * statistics, and puts the home screen on the page-load white list.
 */
package taurus;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.health.HealthImpl;
import com.alibaba.taurus.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PerformanceMonitorInitTaskTest {

    @Test
    public void performanceTaskStartsTheMonitorAndWatchesTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        // as LauncherApplication.initPluginSystem does
        TaurusApplication plugin = new TaurusApplication();
        plugin.setApplication(app);
        plugin.attachBaseContext();
        AppContextHolder.getInstance().set(plugin);
        new ConfigLaunchTask().run();

        new PerformanceMonitorInitTask().run();

        assertTrue(AlphaTask.taskCosts.containsKey("PerformanceMonitor"));
        assertTrue(((HealthImpl) Doraemon.getArtifact("HEALTH")).isStatisticsRunning());
        assertTrue(PageLoadConfig.isWhitelisted(HomeActivity.class.getName()));
    }
}
