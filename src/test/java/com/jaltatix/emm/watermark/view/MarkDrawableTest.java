/*
 * Watermarks (EMM policy): the drawable sizes its tilted text block from the policy's pattern and
 * caps it at the area it covers.
 */
package com.jaltatix.emm.watermark.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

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

    /** A policy that enables no field leaves an empty pattern; drawing it draws nothing and ends. */
    @Test
    public void anEmptyPatternDrawsNothingAndEnds() {
        NewMarkDrawable drawable = new NewMarkDrawable(RuntimeEnvironment.getApplication(), policy(""), 1080, 1920);
        drawable.setBounds(0, 0, 1080, 1920);
        final int[] drawn = new int[1];
        drawable.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (++drawn[0] > 100000) {
                    throw new AssertionError("draw does not end");
                }
            }
        });
        assertEquals(0, drawn[0]);
    }
}
