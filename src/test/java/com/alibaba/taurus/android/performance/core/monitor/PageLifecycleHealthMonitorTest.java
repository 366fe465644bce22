/*
 * Performance & memory: once the page lifecycle monitor is started, each page that is
 * created and resumed is sampled when the main thread goes idle, and its memory and CPU use are
 * logged under the page's name and the lifecycle state (C = created, R = resumed); after stop()
 * no page is sampled any more.
 */
package com.alibaba.taurus.android.performance.core.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PageLifecycleHealthMonitorTest {

    public static class OrderListActivity extends Activity {
    }

    public static class SettingsActivity extends Activity {
    }

    @Test
    public void createdAndResumedPagesAreSampledUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        // What the app's start does once (AppStateTracker.register) for this test's Application.
        app.registerActivityLifecycleCallbacks(AppStateTracker.getInstance());
        try {
            PageLifecycleHealthMonitor.INSTANCE.start();
            try {
                Robolectric.buildActivity(OrderListActivity.class).setup();
                shadowOf(Looper.getMainLooper()).idle();
                shadowOf(Looper.getMainLooper()).idle();
            } finally {
                PageLifecycleHealthMonitor.INSTANCE.stop();
            }
            Robolectric.buildActivity(SettingsActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            app.unregisterActivityLifecycleCallbacks(AppStateTracker.getInstance());
        }

        List<String> samples = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("Memory: ")) {
                samples.add(item.msg);
            }
        }
        assertEquals(samples.toString(), 2, samples.size());
        assertTrue(samples.get(0), samples.get(0).contains("\"pageName\":\"OrderListActivity\""));
        assertTrue(samples.get(0), samples.get(0).contains("\"state\":\"C\""));
        assertTrue(samples.get(1), samples.get(1).contains("\"state\":\"R\""));
        // The page's CPU use is sampled with its memory.
        assertTrue(samples.get(1), samples.get(1).contains("CpuUsage: {") && samples.get(1).contains("\"cpuRate\""));
    }
}
