/*
 * The buffer capturer that raw I420 frames from another process are pushed into: each pushed frame
 * reaches the observer as a video frame of the size it was pushed with, also when a later frame
 * is bigger than the first (the sender's screen rotated).
 */
package taurus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.webrtc.mozi.CapturerObserver;
import org.webrtc.mozi.VideoFrame;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ScreencastCapturerTest {

    @Test
    public void aBiggerFrameAfterTheFirstIsDeliveredAtItsOwnSize() {
        final List<String> sizes = new ArrayList<>();
        ScreencastCapturer capturer = new ScreencastCapturer(4, 2, 15);
        capturer.initialize(null, null, new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
            }

            @Override
            public void onCapturerStopped() {
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
                sizes.add(frame.getBuffer().getWidth() + "x" + frame.getBuffer().getHeight());
            }
        });

        capturer.deliverBuffer(new byte[4 * 2 * 3 / 2], 4, 2);
        capturer.deliverBuffer(new byte[8 * 4 * 3 / 2], 8, 4);

        assertEquals("[4x2, 8x4]", sizes.toString());
    }
}
