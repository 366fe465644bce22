/*
 * Mini-app video element with controls: a tap on the playing video shows the hidden control bar, which hides
 * itself again after five seconds; a tap on the shown bar hides it. The player's control bar
 * is a small recording one here, since no video kit is in the tree.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.lightapp.runtime.miniapp.component.MiniEmbedVideoViewV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import taurus.AppContext2;
import taurus.ControllerViewHolder;
import taurus.PlayerControllerBase;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MiniEmbedVideoViewV2Test {

    /** A control bar that only records whether it is shown. */
    static class Bar extends PlayerControllerBase {
        boolean showing;
        public void show() { showing = true; }
        public void hide() { showing = false; }
        public boolean isShowing() { return showing; }
        public void setLoading(boolean loading) { }
        public void setPlaying(boolean isPlaying) { }
        public void setProgress(int progress) { }
        public void updateProgress() { }
        public View getRootView() { return null; }
        public void release() { }
        public void reset() { }
        public void setScreenModeListener(ScreenModeListener l) { }
        public void bindViews(ControllerViewHolder holder) { }
        public void setPlayProgressListener(PlayProgressListener listener) { }
    }

    @Test
    public void aTapShowsTheHiddenBarAndASecondTapHidesIt() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        TestSupport.registerModuleBases();
        MiniEmbedVideoViewV2 video = new MiniEmbedVideoViewV2();
        Bar bar = new Bar();
        set(video, "mController", bar);
        set(video, "mIsPlaying", true);

        tap(video);
        assertTrue(bar.showing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(bar.showing);

        tap(video);
        tap(video);
        assertFalse(bar.showing);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = MiniEmbedVideoViewV2.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** What the video view's touch listener hands on for a finger put down and lifted at one spot. */
    private static void tap(MiniEmbedVideoViewV2 video) throws Exception {
        Method touch = MiniEmbedVideoViewV2.class.getDeclaredMethod("setControlEvent", MotionEvent.class, int.class);
        touch.setAccessible(true);
        touch.invoke(video, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0), 24);
        touch.invoke(video, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0), 24);
    }
}
