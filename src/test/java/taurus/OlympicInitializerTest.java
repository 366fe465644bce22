/*
 * Crash & performance reports: the Olympic set-up, once sampled in, attaches
 * ExceptionReporter to the violation listener, which sends every violation as a business error
 * report with the user id in its message masked.
 */
package taurus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.StrictMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OlympicInitializerTest {

    @After
    public void relaxPolicies() {
        HashMap<String, Object> sampledOut = new HashMap<>();
        sampledOut.put("OlympicSample", "0");
        ConfigHelper.update(sampledOut);
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    @Test
    public void sampledInStartReportsViolationsWithMaskedUid() {
        List<String> reports = reportsOf("denied: UID 10234 rest");

        for (String report : reports) {
            assertTrue(report, report.contains("aggregation=CONTENT"));
            assertTrue(report, report.contains("UID XXXXX"));
            assertFalse(report, report.contains("10234"));
        }
        assertFalse(reports.isEmpty());
    }

    @Test
    public void uidAtStartOfMessageIsMasked() {
        List<String> reports = reportsOf("UID 10234 denied");

        for (String report : reports) {
            assertTrue(report, report.contains("UID XXXXX"));
            assertFalse(report, report.contains("10234"));
        }
        assertFalse(reports.isEmpty());
    }

    /** Starts Olympic sampled in, reports one violation with this exception message, returns the error reports sent. */
    private static List<String> reportsOf(String exceptionMessage) {
        Application app = RuntimeEnvironment.getApplication();
        // A stored sample rate of 1 lets every start through.
        app.getSharedPreferences("olympic", 0).edit().putString("OlympicSample", "1").commit();
        HashMap<String, Object> params = new HashMap<>();
        params.put("isDebuggable", false);
        new OlympicInitializer(app, params).run();

        ErrorListener.getInstance().onViolation(new ViolationInfo.ViolationInfoBuilder("HA_DB_ON_MAIN")
                .setMessage("query on main").setExceptionMessage(exceptionMessage).build());

        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("BIZ_ERROR HA_DB_ON_MAIN")) {
                reports.add(item.msg);
            }
        }
        return reports;
    }
}
