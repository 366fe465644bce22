/*
 * Minimise to floating window: the minimised meeting window is added over other apps, can be
 * dragged, and on release snaps to the nearer screen side (here the left one, after a drag across
 * the middle), reporting the drag and the side it settled on; hiding it removes it again.
 */
package com.alibaba.android.teleconf.mozi.v3.minimize.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfFloatViewTest {

    private final List<String> events = new ArrayList<>();

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void floatingMeetingWindowDragsAndSnapsToTheNearerSide() {
        Context app = RuntimeEnvironment.getApplication();
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(app);
        TeleConfFloatView floatView = new TeleConfFloatView(app, TeleFloatStyle.FloatConf, false);
        floatView.setContentView(new TextView(app));
        floatView.setDragListener(new TeleConfFloatView.DragListener() {
            @Override
            public void onDragStart() {
                events.add("drag start");
            }

            @Override
            public void onDragEnd() {
                events.add("drag end");
            }

            @Override
            public void onSettled(int side, int state) {
                events.add("settled " + (side == StickyPosition.LEFT ? "left" : "right"));
            }

            @Override
            public void onSettling(int side, int state) {
                events.add("settling");
            }

            @Override
            public void onSideChanged(int newSide) {
            }
        });

        floatView.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(floatView.isAttachedToWindow());

        // The window sits near the right edge (x counts from there); the finger moves it far left.
        floatView.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 900, 300));
        floatView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 500, 300));
        floatView.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 300));
        floatView.onTouchEvent(touch(MotionEvent.ACTION_UP, 20, 300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(List.of("drag start", "drag end", "settling", "settled left"), events);

        floatView.hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(floatView.isAttachedToWindow());
    }

    @Test
    public void audioCallTileDrawsItsContentBeforeCornersAreSet() {
        Context app = RuntimeEnvironment.getApplication();
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(app);
        AudioTalkFloatMemberView tile = new AudioTalkFloatMemberView(app);
        tile.addView(new View(app) {
            @Override
            protected void onDraw(Canvas canvas) {
                events.add("content drawn");
            }
        });
        tile.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tile.layout(0, 0, 200, 200);

        tile.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

        assertTrue(events.contains("content drawn"));
    }
}
