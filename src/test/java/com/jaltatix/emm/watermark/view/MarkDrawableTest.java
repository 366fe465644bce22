/*
 * Watermarks (EMM policy): the drawable sizes its tilted text block from the policy's pattern and
 * caps it at the area it covers.
 */
package com.jaltatix.emm.watermark.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jaltatix.emm.watermark.entity.EmmWatermark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkDrawableTest {

    private static EmmWatermark policy(String pattern) {
        EmmWatermark w = new EmmWatermark();
        w.setStrContentPattern(pattern);
        w.setiFontSize(14);
        w.setStrColor("#FF888888");
        w.setTiltAngle(-15);
        return w;
    }

    @Test
    public void eachLineOfThePatternAddsToTheBlockAndTheAreaCapsIt() {
        Context context = RuntimeEnvironment.getApplication();
        int[] one = new MarkDrawable(context, policy("$(DATE)"), 2000, 2000).getMins();
        int[] two = new MarkDrawable(context, policy("$(DATE)\n$(TIME)"), 2000, 2000).getMins();
        assertTrue(one[0] > 20 && one[1] > 10);
        assertTrue(two[1] > one[1]);

        int[] capped = new MarkDrawable(context, policy("$(DATE)\n$(TIME)"), 30, 12).getMins();
        assertEquals(30, capped[0]);
        assertEquals(12, capped[1]);
    }
}
