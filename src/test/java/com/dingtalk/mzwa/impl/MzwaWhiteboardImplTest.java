/*
 * Whiteboard presenter callbacks: the native share events reach the listener as onText for a start
 * and onTextFailure for a stop (the native methods are no-ops under Robolectric's instrumentation).
 */
package com.dingtalk.mzwa.impl;

import static org.junit.Assert.assertEquals;

import com.dingtalk.mzwa.api.MzwaDefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import taurus.TestApplication;
import taurus.WhiteboardPresenter;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class, instrumentedPackages = "com.dingtalk.mzwa.impl")
public class MzwaWhiteboardImplTest {

    @Test
    public void shareStartAndStopReachDifferentCallbacks() {
        final List<String> events = new ArrayList<>();
        MzwaWhiteboardImpl whiteboard = new MzwaWhiteboardImpl("b1", 1L);
        whiteboard.setListener(new WhiteboardPresenter.PresenterListener() {
            @Override public void onCanvasSizeChanged(int width, int height) { }
            @Override public void onClearResult(MzwaDefs.QResult qResult, MzwaDefs.ClearContentType type) { }
            @Override public void onDrawEvent(MzwaDefs.WBDrawEvent drawEvent) { }
            @Override public void onEnabledChanged(boolean enabled) { }
            @Override public void onEvent(MzwaDefs.EventInfo event) { }
            @Override public void onEventFailure(MzwaDefs.EventInfo event) { }
            @Override public void onFailure(MzwaDefs.QResult qResult) { }
            @Override public void onResultMessage(MzwaDefs.QResult qResult, String message) { }
            @Override public void onScale(float scale) { }
            @Override public void onStateChanged(boolean state) { }
            @Override public void onSuccess(MzwaDefs.QResult qResult) { }
            @Override public void onText(String text) { events.add("start " + text); }
            @Override public void onTextFailure(String text) { events.add("stop " + text); }
        });

        whiteboard.onVisionShareStarted("u1");
        whiteboard.onVisionShareStopped("u1");

        assertEquals("[start u1, stop u1]", events.toString());
    }
}
