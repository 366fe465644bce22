/*
 * Meeting device performance (the session's DevicePerformanceSource, read by the speed-mode guide):
 * a sample of this process's memory pressure gives a level even where /proc/<pid>/status cannot be
 * read (its VmSize then counts as 0), and the listeners hear that level on the main thread.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DevicePerformanceEvaluatorTest {

    @Test
    public void aSampleRatesTheDeviceForTheListeners() {
        DevicePerformanceEvaluator evaluator = new DevicePerformanceEvaluator();
        List<Integer> heard = new ArrayList<>();
        evaluator.addListener(heard::add);

        evaluator.run();
        shadowOf(Looper.getMainLooper()).idle();

        int level = evaluator.getLevel();
        // The memory level (0 to 2) weighted by 1.5 and rounded.
        assertTrue(level >= 0 && level <= 3);
        assertEquals(level == 0 ? Collections.emptyList() : Collections.singletonList(level), heard);
    }
}
