/*
 * The merged camera capture provider: a child added while it is providing is started at once, and
 * the captures the child reports as it starts reach the merged list.
 */
package org.webrtc.mozi;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;

import java.util.Collections;

import owt.base.OwtSessionConfig;

import taurus.CaptureInfo;

public class MultipleCameraVideoCaptureProviderTest {

    @Test
    public void capturesOfAChildAddedWhileProvidingAreMerged() {
        final CaptureInfo front = new CaptureInfo("front-1", true);
        BaseCameraVideoCaptureProvider child = new BaseCameraVideoCaptureProvider() {
            @Override
            public void startProviding() {
                super.startProviding();
                addCaptureInfo(front);
            }

            @Override
            public taurus.CameraCapturer createVideoCapture(CaptureInfo info, Context context,
                    taurus.CameraCapturer.OutputFormatRequest options,
                    CameraVideoCapturer.CameraEventsHandler eventsHandler, OwtSessionConfig config) {
                return null;
            }

            @Override
            public boolean removeAbnormalCapture(CaptureInfo info, String reason) {
                return false;
            }
        };
        MultipleCameraVideoCaptureProvider merged = new MultipleCameraVideoCaptureProvider();
        merged.startProviding();

        merged.addCameraVideoCaptureProvider(child);

        assertEquals(Collections.singletonList(front), merged.getAvailableCaptures());
    }
}
