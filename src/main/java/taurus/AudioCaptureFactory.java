/*
 * Creates a LocalStreamHolder from a video capturer and audio track constraints.
 */
package taurus;

import owt.base.MediaConstraints;
import owt.base.VideoCapturer;

public interface AudioCaptureFactory {
    LocalStreamHolder createCapture(VideoCapturer videoCapturer, MediaConstraints.AudioTrackConstraints constraints);
}
