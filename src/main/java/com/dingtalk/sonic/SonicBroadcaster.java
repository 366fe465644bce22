/*
 * Plays a text repeatedly as sound on the music stream, with the actual audio engine supplied by a
 * subclass. startPlayback saves the stream volume, unmutes and optionally raises it, then posts a
 * tick to the Handler; each tick calls playSegment, and the subclass reports back through
 * onSegmentDone, which counts down remainingCount and either posts the next tick after
 * getIntervalMs or finishes. reset and stop cancel pending ticks and put the saved volume back. A
 * wired headset blocks playback both at start and on every tick, and StateListener receives the
 * start, progress, completion, error and blocked events.
 */
package com.dingtalk.sonic;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import taurus.TmSonicBroadcaster;

public abstract class SonicBroadcaster implements Handler.Callback {
    static final boolean DEBUG = false;
    private static final int VOLUME_MAX_PERCENT = 95;

    private static final int MSG_TICK = 0;

    private Context context;
    private Handler handler;
    private AudioManager audioManager;
    private StateListener listener;
    private String pendingText;
    private int remainingCount; // -1 -> loop forever
    private boolean running;
    private boolean wasMuted;
    private int savedVolume;
    private int targetVolume;
    private int maxVolume;


    /**
     * Returns null when config is null or names any engine type other than TMSONIC, so callers
     * must handle a null broadcaster.
     */
    public static SonicBroadcaster create(Context context, StateListener listener, EngineConfigure config) {
        if (config == null) {
            return null;
        }
        if (config.getEngineType() == EngineConfigure.EngineType.TMSONIC) {
            return new TmSonicBroadcaster(context, config)
                    .setListener(listener);
        }
        return null;
    }

    protected SonicBroadcaster setListener(StateListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The Handler is built with this object as its callback on the constructing thread, so that
     * thread needs a Looper. maxVolume is 95 percent of the stream maximum with integer division;
     * a maximum of 15 gives 15 * 95 / 100 = 14.
     */
    public SonicBroadcaster(Context context) {
        this.context = context;
        this.running = false;
        this.handler = new Handler(this);

        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * VOLUME_MAX_PERCENT / 100;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_TICK) {
            handleTick();
        }
        return true;
    }

    // stop broadcast
    public void stop() {
        reset();
        onStopped();
    }

    public boolean isIdle() {
        return !running;
    }

    public void speak(String text, int repeatCount) {
        speak(text, repeatCount, true);
    }

    /**
     * Passing false gives a target volume of 0, which beginStreamVolume reads as leaving the
     * current level unchanged.
     */
    public void speak(String text, int repeatCount, boolean maximizeVolume) {
        startPlayback(text, repeatCount, maximizeVolume ? maxVolume : 0);
    }

    public void speakWithDuration(final String text, long durationMs) {
        speakWithDuration(text, durationMs, false);
    }

    /**
     * The duration is turned into a repeat count by the subclass's toSamples, so its meaning
     * depends on the engine; unlike speak, the short form does not raise the volume.
     */
    public void speakWithDuration(final String text, long durationMs, boolean maximizeVolume) {
        startPlayback(text, toSamples(durationMs), maximizeVolume ? maxVolume : 0);
    }

    public void reset() {
        endRunning();
        remainingCount = 0;
        handler.removeMessages(MSG_TICK);
    }

    /**
     * A connected headset aborts before reset, so a playback already running keeps going.
     * Otherwise any earlier playback is cancelled first, state is set, the volume is prepared, and
     * the first tick is posted rather than run inline, so playSegment runs on the Handler's
     * thread.
     */
    private synchronized void startPlayback(String text, int count, int targetVolume) {
        if (isHeadsetConnected()) {
            if (listener != null) {
                listener.onHeadsetBlocked();
            }
            return;
        }
        reset();
        running = true;
        pendingText = text;
        remainingCount = count;
        this.targetVolume = targetVolume;
        beginStreamVolume();
        handler.sendEmptyMessage(MSG_TICK);
        if (listener != null) {
            listener.onStart();
        }
    }

    private void handleTick() {
        if (isHeadsetConnected()) {
            endRunning();
            if (listener != null) {
                listener.onHeadsetBlocked();
            }
            return;
        }
        playSegment(pendingText);
    }

    /**
     * Records the current volume and mute state before changing them, so restoreStreamVolume can
     * undo both. Before Android M the mute state is not read, so wasMuted stays false and the
     * stream is never muted again afterwards.
     */
    private void beginStreamVolume() {
        if (audioManager == null) {
            return;
        }
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            wasMuted = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        } else {
            wasMuted = false;
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        if (targetVolume > 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
        }
    }

    /**
     * The volume is restored only while running, because savedVolume and wasMuted are only filled
     * in by beginStreamVolume during an active playback.
     */
    private void endRunning() {
        if (running) {
            restoreStreamVolume();
        }
        running = false;
    }

    private void restoreStreamVolume() {
        if (audioManager == null) {
            return;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        if (wasMuted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }
    }

    private boolean isHeadsetConnected() {
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    protected abstract int toSamples(long durationMs);

    public abstract EngineConfigure getConfigure();

    protected abstract void playSegment(String text);

    protected abstract void onStopped();

    protected abstract long getIntervalMs();

    /**
     * Called once per finished segment. With remainingCount of 3, the first two calls leave 2 and
     * 1 and schedule the next tick; the third reaches 0 and ends playback. A count of -1 is never
     * decremented, so ticks go on until stop or reset.
     */
    public void onSegmentDone() {
        if (listener != null) {
            listener.onProgress();
        }
        if (remainingCount != -1) {
            remainingCount--;
            if (remainingCount <= 0) {
                running = false;
                restoreStreamVolume();
                if (listener != null) {
                    listener.onComplete();
                }
                return;
            }
        }
        handler.sendEmptyMessageDelayed(MSG_TICK, getIntervalMs());
    }

    public void onError(int code, String message) {
        endRunning();
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    public interface StateListener {
        void onStart();

        void onError(int code, String message);

        void onProgress();

        void onComplete();

        void onHeadsetBlocked();
    }
}
