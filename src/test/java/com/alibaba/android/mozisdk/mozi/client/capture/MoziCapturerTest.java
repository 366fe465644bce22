/*
 * Mic & camera, camera on: a meeting's camera capturer (the "camera" module its media client
 * builds) makes its local stream when the meeting's capture service is asked to capture "camera",
 * as the meeting screens ask it; while the capturer is switched off (setEnabled(false)) the same
 * request makes none.
 */
package com.alibaba.android.mozisdk.mozi.client.capture;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.android.mozisdk.conf.IConfSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taurus.CaptureService;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MoziCapturerTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.endMeeting();
    }

    @Test
    public void cameraCaptureStartsOnlyWhileTheCapturerIsEnabled() throws Exception {
        IConfSession session = TestSupport.startMeeting();
        CaptureService captureService = session.getMediaService();
        MoziCapturer camera = captureService.findCapturer("camera");
        assertNotNull(camera);

        camera.setEnabled(false);
        captureService.setCaptureConfig(new CaptureService.CaptureConfig("camera"));
        assertNull(camera.getStreamHolder());

        camera.setEnabled(true);
        captureService.setCaptureConfig(new CaptureService.CaptureConfig("camera"));
        assertNotNull(camera.getStreamHolder());
    }
}
