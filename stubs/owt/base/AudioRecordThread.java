/*
 * Stand-in for the conference media engine's (OWT) screen-audio recorder, which no registry serves:
 * records what the device plays (AudioPlaybackCapture over the screen-share MediaProjection,
 * Android 10 and later) and feeds it, 10 ms at a time, into an external audio source of the audio
 * device control. When there is no projection or the platform cannot capture playback, the close
 * callback hears the failure. The projection is stopped on request unless the interceptor keeps it.
 */
package owt.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import java.nio.ByteBuffer;

import org.webrtc.mozi.audio.ExternalAudioSource;

import owt.base.api.IAudioDeviceCtl;
import owt.base.api.IAudioRecordThread;
import owt.base.log.OwtLog;

public class AudioRecordThread implements IAudioRecordThread {
    private static final String TAG = "AudioRecordThread";

    private final String sessionId;
    private final Context context;
    private final Intent mediaProjectionIntent;
    private MediaProjection mediaProjection;
    private final int sampleRate;
    private final int channelConfig;
    private final ActionCallback onCloseCallback;
    private final IAudioDeviceCtl audioDeviceCtl;
    private volatile boolean enabled = true;
    private volatile boolean running;
    private boolean setMode = true;
    private MediaProjectionStopInterceptor stopInterceptor;
    private Thread thread;

    public AudioRecordThread(String sessionId, Context context, Intent mediaProjectionIntent, MediaProjection mediaProjection,
            int sampleRate, int channelConfig, ActionCallback onCloseCallback, IAudioDeviceCtl audioDeviceCtl) {
        this.sessionId = sessionId;
        this.context = context;
        this.mediaProjectionIntent = mediaProjectionIntent;
        this.mediaProjection = mediaProjection;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.onCloseCallback = onCloseCallback;
        this.audioDeviceCtl = audioDeviceCtl;
    }

    @Override
    public void enableSetMode(boolean enable) {
        this.setMode = enable;
    }

    @Override
    public String getMediaProjectionId() {
        return sessionId;
    }

    @Override
    public void setMediaProjectionStopInterceptor(MediaProjectionStopInterceptor interceptor) {
        this.stopInterceptor = interceptor;
    }

    @Override
    public void enable(boolean enable) {
        this.enabled = enable;
    }

    private void fail(String message) {
        OwtLog.e(TAG, message);
        if (onCloseCallback != null) {
            onCloseCallback.onFailure(new OwtError(message));
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public synchronized void start() {
        if (running) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            fail("playback capture needs Android 10");
            return;
        }
        if (mediaProjection == null && mediaProjectionIntent != null && context != null) {
            MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            mediaProjection = manager == null ? null : manager.getMediaProjection(Activity.RESULT_OK, mediaProjectionIntent);
        }
        if (mediaProjection == null) {
            fail("no media projection for " + sessionId);
            return;
        }
        final int channels = channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        final AudioRecord record;
        try {
            AudioPlaybackCaptureConfiguration config = new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                    .addMatchingUsage(android.media.AudioAttributes.USAGE_MEDIA)
                    .addMatchingUsage(android.media.AudioAttributes.USAGE_GAME)
                    .addMatchingUsage(android.media.AudioAttributes.USAGE_UNKNOWN)
                    .build();
            AudioFormat format = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(sampleRate).setChannelMask(channelConfig).build();
            record = new AudioRecord.Builder().setAudioFormat(format).setAudioPlaybackCaptureConfig(config).build();
            record.startRecording();
        } catch (RuntimeException e) {
            fail("cannot record playback: " + e.getMessage());
            return;
        }
        final ExternalAudioSource source = audioDeviceCtl.createExternalAudioSource(channels, sampleRate);
        running = true;
        thread = new Thread(() -> {
            ByteBuffer buffer = source.getByteBuffer();
            byte[] bytes = new byte[source.getBufferSize()];
            while (running) {
                int read = record.read(bytes, 0, bytes.length);
                if (read <= 0) {
                    break;
                }
                if (!enabled) {
                    java.util.Arrays.fill(bytes, 0, read, (byte) 0);
                }
                buffer.clear();
                buffer.put(bytes, 0, read);
                source.onDataIsRecorded(read);
            }
            record.stop();
            record.release();
            audioDeviceCtl.releaseExternalAudioSource(source);
            if (onCloseCallback != null) {
                onCloseCallback.onSuccess(null);
            }
        }, "ScreenAudioRecord-" + sessionId);
        thread.start();
    }

    @Override
    public synchronized void stopThread() {
        running = false;
        Thread current = thread;
        thread = null;
        if (current != null && current != Thread.currentThread()) {
            try {
                current.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public synchronized void stopMediaProjection() {
        MediaProjection projection = mediaProjection;
        if (projection == null) {
            return;
        }
        if (stopInterceptor == null || stopInterceptor.onMediaProjectionNeedStop(sessionId)) {
            projection.stop();
        }
        mediaProjection = null;
    }
}
