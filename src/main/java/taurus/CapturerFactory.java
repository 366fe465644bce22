/*
 * Creates each kind of capture source: camera capturers from an OutputFormatRequest and a camera
 * events handler, screen capturers from a projection result Intent, buffer capturers of fixed size
 * and rate, and audio recorders that report through an ActionCallback.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import org.webrtc.mozi.CameraVideoCapturer;

import owt.base.ActionCallback;
import owt.base.api.IAudioRecordThread;

public interface CapturerFactory {
    CameraCapturer createCameraCapturer(Context context, CameraCapturer.OutputFormatRequest outputRequest, CameraVideoCapturer.CameraEventsHandler cameraEventsHandler);
    ScreenCapturer createScreenCapturer(Context context, Intent resultData, int interval, int iris, int profile);
    BufferCapturer createBufferCapturer(int videoSourceWidth, int videoSourceHeight, int videoSourceFps);
    IAudioRecordThread createAudioRecorder(Context context, Intent mediaProjectionData, String name, int sampleRateInHz, int channelCount, ActionCallback actionCallback);
}
