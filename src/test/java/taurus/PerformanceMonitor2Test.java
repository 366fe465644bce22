/*
 * Performance & memory: the app's start hands the performance monitor the remote
 * "performance_config"; with the monitors open it samples each page's memory as pages are
 * created, and the violations its watchers report become PERFORMANCE trace events, except the
 * known harmless main-thread file checks.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.taurus.android.performance.core.monitor.PageLifecycleHealthMonitor;
import com.alibaba.taurus.config.ConfigService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PerformanceMonitor2Test {

    public static class ApprovalListActivity extends Activity {
    }

    @After
    public void stopMonitors() {
        PageLifecycleHealthMonitor.INSTANCE.stop();
        MemoryHealthMonitor.INSTANCE.stop();
        ErrorListener.getInstance().setReportCallback(null);
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(AppStateTracker.getInstance());
    }

    private static ViolationInfo violation(String type, String message, String calledClass, String calledMethod) {
        Throwable where = new Throwable(message);
        where.setStackTrace(new StackTraceElement[]{new StackTraceElement(calledClass, calledMethod, null, -1)});
        return new ViolationInfo.ViolationInfoBuilder(type).setMessage(message).setThrowable(where).build();
    }

    @Test
    public void openConfigSamplesPagesAndReportsViolations() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        app.registerActivityLifecycleCallbacks(AppStateTracker.getInstance());
        // The remote config: monitors and the memory monitor on, the power monitor off, no session
        // sampled for memory tracking.
        ServiceLocator2.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) ->
                        "getStringConfig".equals(method.getName()) && "performance_config".equals(args[0])
                                ? "{\"open\":true,\"sampleType\":\"all\",\"isPowerMonitorOpen\":false,"
                                + "\"isMemMonitorOpen\":true,\"isOlympicOpen\":true,\"olympicSample\":0}"
                                : null));
        List<String> events = new ArrayList<>();
        ServiceLocator2.register(CertService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CertService.class}, (proxy, method, args) -> {
                    if ("logEvent".equals(method.getName()) && args.length == 5) {
                        events.add(args[0] + "/" + args[1] + " " + ((Map<?, ?>) args[4]).get("pExceptionMessage"));
                    }
                    return null;
                }));

        PerformanceMonitor2.getInstance().start(app, false);
        Robolectric.buildActivity(ApprovalListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        ErrorListener.getInstance().onViolation(violation("HA_MAIN_THREAD_IO", "exists on main", "java.io.File", "exists"));
        ErrorListener.getInstance().onViolation(violation("HA_MAIN_THREAD_IO", "db on main", "android.database.sqlite.SQLiteDatabase", "query"));

        boolean sampled = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            sampled |= item.msg != null && item.msg.contains("Memory: ") && item.msg.contains("\"pageName\":\"ApprovalListActivity\"");
        }
        assertTrue(sampled);
        assertEquals("[PERFORMANCE/HA_MAIN_THREAD_IO db on main]", events.toString());
    }
}
