/*
 * Builds the capture sources a session needs (camera, screen, audio and app-fed buffers), all
 * sharing one session config. Screen capturers are registered under a generated id so that an
 * audio recorder later created with the same id can reuse that capturer's MediaProjection rather
 * than getting only the intent. createScreenCapturer must therefore run before createAudioRecorder
 * for that reuse to happen.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.webrtc.mozi.CameraCaptureFactory;
import org.webrtc.mozi.CameraVideoCapturer;

import owt.base.ActionCallback;
import owt.base.AudioRecordThread;
import owt.base.OwtSessionConfig;
import owt.base.api.IAudioDeviceCtl;
import owt.base.api.IAudioRecordThread;

public class CaptureFactory implements CapturerFactory {
    private OwtSessionConfig config;
    private IAudioDeviceCtl audioDeviceCtl;
    /**
     * Filled by createScreenCapturer and read by createAudioRecorder to find the projection
     * belonging to a session id.
     */
    private Map<String, ScreenCapturer2> sessions = new HashMap<>();

    public CaptureFactory(OwtSessionConfig config, IAudioDeviceCtl audioDeviceCtl) {
        this.config = config;
        this.audioDeviceCtl = audioDeviceCtl;
    }

    @Override
    public CameraCapturer createCameraCapturer(Context context, CameraCapturer.OutputFormatRequest outputFormat, CameraVideoCapturer.CameraEventsHandler handler) {
        return CameraCaptureFactory.createMultiProcess(context, outputFormat, handler, config);
    }

    @Override
    public ScreenCapturer createScreenCapturer(Context context, Intent mediaProjectionIntent, int width, int height, int fps) {
        // The id is the simple class name, an underscore and a random UUID, e.g. "ScreenCapturer_"
        // followed by the UUID text, so each call yields a distinct key.
        String sessionId = ScreenCapturer.class.getSimpleName() + "_" + UUID.randomUUID().toString();
        ScreenCapturer2 screenCapturer = new ScreenCapturer2(sessionId, context, mediaProjectionIntent, width, height, fps, config);
        sessions.put(sessionId, screenCapturer);
        return screenCapturer;
    }

    @Override
    public IAudioRecordThread createAudioRecorder(Context context, Intent mediaProjectionIntent, String sessionId,
                                                  int sampleRateInHz, int channelConfig, ActionCallback onCloseCallback) {
        ScreenCapturer2 sessionCapturer = sessions.get(sessionId);
        // Stays null when the id has no registered screen capturer, so the recorder then receives
        // null here and only the intent to work from.
        MediaProjection mp = null;
        if (sessionCapturer != null) {
            mp = sessionCapturer.getMediaProjection();
        }
        return new AudioRecordThread(sessionId, context, mediaProjectionIntent, mp,
                sampleRateInHz, channelConfig, onCloseCallback, audioDeviceCtl);
    }

    @Override
    public BufferCapturer createBufferCapturer(int width, int height, int fps) {
        return new ScreencastCapturer(width, height, fps);
    }
}
