/*
 * Plays incoming-call ring tones and vibration, choosing between sound and vibration from the
 * ringer mode, the ring volume and system vibration settings. Vibration runs on a VibratorThread
 * that either repeats a long buzz while vibrating is set or gives one short buzz. Audio runs on a
 * RingerThread whose looper creates, prepares and plays a MediaPlayer. isActive is true while
 * either thread or the player exists, and every start method returns early while active, so a ring
 * must end or stopRinging must run before the next start. The static volumeStream is shared by all
 * instances and by raiseVolume and lowerVolume.
 */
package com.alibaba.wukong.openav;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;

import taurus.Logger6;
import taurus.TeleConfTools;

public class VoipRinger {
    private static final String TAG = "VoipRinger";

    private static final int RINGTONE_NONE = 0;
    private static final int RING_VIBRATE_ONLY = 1;
    /**
     * Bits tested in RingParams.flags: flags 6 sets both, so ringing is allowed and the vibration
     * pattern repeats.
     */
    public static final int RING_FLAG = 2;
    public static final int VIBRATE_FLAG = 4;

    /**
     * One repeat cycle buzzes for 1000 ms, then waits another 1000 ms before the next buzz.
     */
    private static final int RING_VIBRATE_MS = 1000;
    private static final int RING_PAUSE_MS = RING_VIBRATE_MS;
    private static final int SHORT_VIBRATE_MS = 200;

    private boolean looping = false; // whether looping is enabled
    private boolean useVoiceStream = false; // whether to play audio in stream_voice_call mode or in stream_ring mode
    private boolean vibrating = false; // whether vibrator is enabled

    /**
     * Fired at most once, by stopPlayback, and only when a MediaPlayer was created; early returns
     * from the start methods never call it.
     */
    private RingCompletionListener completionListener = null;

    private VibratorThread vibratorThread;
    private RingerThread ringerThread;
    private MediaPlayer mediaPlayer;

    private Context context;
    private AudioManager audioManager;
    /**
     * Created lazily from the first context passed to raiseVolume or lowerVolume, then reused for
     * the life of the process.
     */
    private static AudioManager sharedAudioManager;
    private Vibrator vibrator;
    /**
     * Set by startRingingWithParams to STREAM_RING when useVoiceStream is true and
     * STREAM_VOICE_CALL otherwise; the MediaPlayer and the volume key helpers read it.
     */
    private static int volumeStream = AudioManager.STREAM_RING;

    public interface RingCompletionListener {
        void onComplete(boolean success);
    }

    /**
     * Moves volumeStream up one step, showing the system volume UI with a feedback sound; failures
     * are only logged.
     */
    public static void raiseVolume(Context context) {
        if (sharedAudioManager == null) {
            sharedAudioManager = (AudioManager) context.getSystemService(Context
                    .AUDIO_SERVICE);
        }
        try {
            sharedAudioManager.adjustStreamVolume(volumeStream,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        } catch (Throwable e) {
            Log.e(TAG, "adjustVolumn failed", e);
        }
    }

    /**
     * Moves volumeStream down one step, with the same UI and failure handling as raiseVolume.
     */
    public static void lowerVolume(Context context) {
        if (sharedAudioManager == null) {
            sharedAudioManager = (AudioManager) context.getSystemService(Context
                    .AUDIO_SERVICE);
        }
        try {
            sharedAudioManager.adjustStreamVolume(volumeStream,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        } catch (Throwable e) {
            Log.e(TAG, "adjustVolumn failed", e);
        }
    }

    /**
     * uri takes precedence over resId, and when uri is null and resId is 0 nothing plays.
     * ignoreSilentMode is also handed to RingerThread, so playback can happen outside normal
     * ringer mode.
     */
    public static class RingParams {
        public Uri uri;
        public int resId;
        public int flags;
        public boolean looping;
        public boolean useVoiceStream;
        public boolean ignoreSilentMode;
        public boolean ignoreZeroVolume;
    }

    /**
     * context must be non-null because the vibrator and audio services are fetched from it at
     * once.
     */
    public VoipRinger(Context context) {
        initServices(context);
    }

    /* ------ Vibrator ------- */

    public void startVibrating(boolean vibrateWhileRinging) {
        // The isActive check inside the lock keeps a second vibrator thread from starting; false
        // gives one 200 ms buzz, after which the thread clears itself.
        synchronized (this) {
            if (isActive()) return;

            this.vibrating = vibrateWhileRinging;

            vibratorThread = new VibratorThread();
            Logger6.log(TAG, "-Starting vibrator... " + vibratorThread.hashCode());
            vibratorThread.start();
        }
    }

    /* ----- Ringer ------ */

    public void startRinging(boolean isCurrentCallInteresting) {
        // Only ever vibrates and never plays audio. vibrate starts true, so in silent mode the
        // long repeating pattern always runs.
        if (audioManager == null || context == null || isActive()) return;
        synchronized (this) {
            boolean vibrate = true;
            vibrating = true;
            int ringerMode = audioManager.getRingerMode();

            if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
                boolean vibJustInCase = false;
                // In normal mode, vibJustInCase is true when ring volume is 0, or before API 17
                // when the ringer vibrate setting is on, or from API 17 when
                // "vibrate_when_ringing" reads 0.
                if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    int vibrateSetting = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
                    vibJustInCase = audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0
                            || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? vibrateSetting == AudioManager.VIBRATE_SETTING_ON
                            : Settings.System.getInt(context.getApplicationContext().getContentResolver(),
                            "vibrate_when_ringing", 0) == 0);
                }

                // 特别处理不同品牌手机上的兼容逻辑
                boolean defaultVibrate = vibJustInCase;
                if (Build.MANUFACTURER.equalsIgnoreCase("smartisan")
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && Settings.Global.getInt(context.getApplicationContext().getContentResolver(),
                        "telephony_vibration_enabled", 0) != 1) {
                    // 坚果手机静音模式下的来电振动需要特殊处理
                    defaultVibrate = true;
                }
                // Example: normal mode, ring volume 5, API 30, "vibrate_when_ringing" 1 and a call
                // that is not interesting give defaultVibrate false, so no vibration unless the
                // manufacturer override applies.
                try {
                    if (isCurrentCallInteresting) {
                        vibrate = Settings.System.getInt(context.getApplicationContext().getContentResolver(),
                                "vibrate_in_normal", 0) != 1;
                    } else {
                        vibrate = defaultVibrate;
                    }
                } catch (Exception e) {
                    // keep vibrating when the setting can't be read
                }
            }
            if (vibrate) {
                vibratorThread = new VibratorThread();
                Logger6.log(TAG, "-Starting vibrator... " + vibratorThread.hashCode());
                vibratorThread.start();
            }
        }
    }

    /**
     * Same as startRingingWithFlags with ignoreZeroVolume false, so a zero ring volume still
     * counts.
     */
    public void startRingingSimple(int ringResId, int flags, boolean looping, boolean useVoiceStream,
            boolean ignoreSilentMode, RingCompletionListener listener){
        startRingingWithFlags(ringResId, flags, looping, useVoiceStream, ignoreSilentMode, false, listener);
    }

    /**
     * Plays only from a raw resource, because the uri in the packed params stays null.
     */
    public void startRingingWithFlags(int ringResId, int flags, boolean looping, boolean useVoiceStream,
                                      boolean ignoreSilentMode, boolean ignoreZeroVolume, RingCompletionListener listener) {
        RingParams params = new RingParams();
        params.resId = ringResId;
        params.flags = flags;
        params.looping = looping;
        params.useVoiceStream = useVoiceStream;
        params.ignoreSilentMode = ignoreSilentMode;
        params.ignoreZeroVolume = ignoreZeroVolume;
        startRingingWithParams(params, listener);
    }

    public void startRingingWithParams( 
            final RingParams params, RingCompletionListener completionListener) {
        
        // After release audioManager is null, so every later call returns here without effect.
        if (audioManager == null || context == null || isActive()) {
            return;
        }
        
        this.completionListener = completionListener;
        
        synchronized (this) {
            this.looping = params.looping;
            this.useVoiceStream = params.useVoiceStream;
            
            // Example: flags 2 gives ring true and vibrating false, so any vibration this call
            // starts is the single 200 ms buzz.
            boolean ring = (params.flags & RING_FLAG) > 0;
            this.vibrating = (params.flags & VIBRATE_FLAG) > 0;
            
            if (useVoiceStream) {
                volumeStream = AudioManager.STREAM_RING;
            } else {
                volumeStream = AudioManager.STREAM_VOICE_CALL;
            }

            int ringerMode = audioManager.getRingerMode();
            // Silent mode ends the call before any vibration or sound unless ignoreSilentMode is
            // set.
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                Logger6.log(TAG, "-skipping ring and vibrate because profile is Silent");
                if (!params.ignoreSilentMode) {
                    return;
                }
            }

            int vibrateSetting = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
            // Despite its name, shouldRing is true only when the zero-volume check applies and the
            // ring stream volume is 0.
            boolean shouldRing = !params.ignoreZeroVolume && (audioManager.getStreamVolume(AudioManager.STREAM_RING)) == 0;
            boolean skipRing = ringerMode == AudioManager.RINGER_MODE_VIBRATE;
            boolean vibrate;

            // In vibrate mode or with a muted ring, vibration follows RING_FLAG alone;
            // VIBRATE_FLAG only chooses the long or short pattern.
            if (skipRing || shouldRing) {
                vibrate = ring;
            } else {
                // shouldRing is false on this branch, so vibration needs the ringer vibrate
                // setting on; failing that, from API 17 it needs "vibrate_when_ringing" set to 1.
                // Example: normal mode, volume 7, flags 2 and that setting at 1 gives vibrate
                // true.
                vibrate = (ringerMode == AudioManager.RINGER_MODE_NORMAL && shouldRing
                        || vibrateSetting == AudioManager.VIBRATE_SETTING_ON) && ring;
                if (!vibrate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    int vibrateWhenRinging = Settings.System.getInt(context.getApplicationContext().getContentResolver(),
                            "vibrate_when_ringing", 0);
                    vibrate = ring && vibrateWhenRinging == 1;
                }
            }

            // For one manufacturer, "volume_panel_mute_enable" equal to 1 is treated as silent
            // mode, "telephony_vibration_enabled" equal to 1 forces vibration, and silent with
            // vibration skips the ring.
            if (Build.MANUFACTURER.equalsIgnoreCase("smartisan")
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                int volumePanelMute = Settings.System.getInt(context.getApplicationContext().getContentResolver(),
                        "volume_panel_mute_enable", 0);
                int telephonyVibration = Settings.Global.getInt(context.getApplicationContext().getContentResolver(),
                        "telephony_vibration_enabled", 0);
                if (volumePanelMute == 1) {
                    ringerMode = AudioManager.RINGER_MODE_SILENT;
                }
                if (telephonyVibration == 1 && ring) {
                    vibrate = true;
                }
                if (ringerMode == AudioManager.RINGER_MODE_SILENT && vibrate) {
                    skipRing = true;
                }
            } else if (Build.BRAND.equalsIgnoreCase("Xiaomi")
                    && Settings.System.getInt(context.getApplicationContext().getContentResolver(),
                    "vibrate_in_normal", 0) == 1 && ring) {
                // For one brand, "vibrate_in_normal" equal to 1 forces vibration whenever ringing
                // is requested.
                vibrate = true;
            }

            Logger6.log(TAG, "v=" + vibrateSetting + " rm=" + ringerMode);

            // Vibration starts before the ring decision below, so it keeps running even when the
            // sound is skipped.
            if (vibrate) {
                vibratorThread = new VibratorThread();
                Logger6.log(TAG, "-Starting vibrator... " + vibratorThread.hashCode());
                vibratorThread.start();
            }

            // Vibrate mode, forced silence with vibration, or a zero ring volume in normal mode
            // end here unless ignoreSilentMode is set.
            if (skipRing || 
                    ringerMode == AudioManager.RINGER_MODE_NORMAL && shouldRing) {
                Logger6.log(TAG, "-skipping ring because profile is Vibrate OR because volume is zero");
                if (!params.ignoreSilentMode) {
                    return;
                }
            }

            // stop ringer thread before playing another one
            if (ringerThread != null) {
                ringerThread.quitSafely();
                ringerThread = null;
            }

            // Any vibrator already started keeps running after this return.
            if (params.uri == null && params.resId == 0) {
                Logger6.log(TAG, "no resource to ring");
                return;
            }

            if (params.uri == null) {
                // The possibly overridden ringerMode is passed on, and RingerThread plays only in
                // normal mode or when ignoreSilentMode is true.
                ringerThread = new RingerThread("RingerThread", params.resId, ringerMode, params.ignoreSilentMode);
            } else {
                ringerThread = new RingerThread("RingerThread", params.uri, ringerMode, params.ignoreSilentMode);
            }
            
            Logger6.log(TAG, "-Starting ringing v2... " + ringerThread.hashCode());
            // start must come before postRingerStart, because the handler is built from getLooper,
            // which has no looper before the thread runs.
            ringerThread.start();
            ringerThread.postRingerStart();
        }
    }

    /**
     * mediaPlayer is assigned on the ringer thread, and a VibratorThread clears its own field when
     * it exits, so this value can change without a call on this object.
     */
    public boolean isActive() {
        return mediaPlayer != null || vibratorThread != null
                || ringerThread != null;
    }
    
    /**
     * Stops vibration first, waiting up to 250 ms, then ends playback with success false, so a
     * pending listener hears false.
     */
    public void stopRinging() {
        synchronized (this) {
            Logger6.log(TAG, "-stopRing() called...");
            stopVibrating();
            stopPlayback(false);
        }
    }

    /**
     * Dropping the services makes later ringing calls return early and makes any new vibrator
     * thread exit at once.
     */
    public void release() {
        stopRinging();
        if (audioManager != null) {
            audioManager = null;
        }
        if (vibrator != null) {
            vibrator = null;
        }
    }
    
    /* ------ internal methods ------- */
    
    private void initServices(Context context) {
        // mediaPlayer starts null so the new instance is not active.
        this.context = context;
        this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.mediaPlayer = null;
    }
    
    /**
     * success is true when called from onCompletion and false when called from stopRinging.
     */
    private void stopPlayback(boolean success) {
        synchronized (this) {
            if (mediaPlayer != null) {
                if (completionListener != null) {
                    Logger6.log(TAG, "-onMediaPlayComplete");
                    completionListener.onComplete(success);
                    completionListener = null;
                }
            }
        }
        // The player is released on the ringer thread by the task quitSafely posts, not here. This
        // runs outside the lock and is reached both from stopRinging and from the ringer thread
        // itself.
        if (ringerThread != null) {
            Logger6.log(TAG, "-quitRingerThread" + ringerThread.hashCode());
            ringerThread.quitSafely();
            ringerThread = null;
        }
        // volumeStream is static and is not reset here; the next startRingingWithParams sets it.
        looping = false;
        useVoiceStream = false;
    }
    
    /**
     * The interrupt wakes the thread from its sleep, and the join waits at most 250 ms, so this
     * call does not block longer.
     */
    public void stopVibrating() {
        if (vibratorThread != null) {
            Logger6.log(TAG, "-interruptVibrator " + vibratorThread.hashCode());
            vibratorThread.interrupt();
            try {
                vibratorThread.join(250);
            } catch (InterruptedException | NullPointerException ignore) {
            }
            vibratorThread = null;
            vibrating = false;
        }
    }
    
    class VibratorThread extends Thread {
        private VibratorThread() {
        }

        /**
         * From API 28, while the app is in the background, the buzz carries ringtone-usage
         * AudioAttributes; otherwise the plain vibrate call is used.
         */
        private void vibrateOnce(long duration) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && TeleConfTools.isInBackground()){
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build();
                vibrator.vibrate(duration, audioAttributes);
            } else {
                vibrator.vibrate(duration);
            }
        }
        @Override
        public void run() {
            // The loop repeats only through continue while vibrating is true; the short path runs
            // once and then breaks.
            while (!isInterrupted()) {
                if (vibrator == null) {
                    Logger6.log(TAG, "-Vibrator is null");
                    break;
                }
                try {
                    if (vibrating) {
                        vibrateOnce(RING_VIBRATE_MS);
                        // vibrate returns at once, so sleeping 2000 ms covers the 1000 ms buzz and
                        // the 1000 ms pause.
                        Thread.sleep(RING_VIBRATE_MS + RING_PAUSE_MS);
                        continue;
                    }
                    // a short vibration runs only once
                    vibrateOnce(SHORT_VIBRATE_MS);
                    Thread.sleep(SHORT_VIBRATE_MS);
                } catch (InterruptedException e) {
                    Logger6.logException(TAG, e);
                    Logger6.log(TAG, "-Vibrator thread interrupt: " + hashCode());
                }
                break;
            }
            // The shared field is cleared only if it still points at this thread, so an old thread
            // that ends late does not clear a newer one.
            if (vibratorThread == this) {
                Logger6.log(TAG, "-Vibrator thread set null: " + hashCode());
                vibratorThread = null;
            } else {
                Logger6.log(TAG,
                        "-Vibrator thread set null not pass, this " + hashCode() + ", now " +
                                (vibratorThread != null ? vibratorThread.hashCode() : 0));
            }
            // Cancel stops a buzz that may still be running after an interrupt.
            if (vibrator != null) vibrator.cancel();
            Logger6.log(TAG, "-Vibrator thread exiting: " + hashCode());
        }
    }

    /**
     * A HandlerThread whose looper runs both MediaPlayer setup and release, so the player is used
     * on one thread.
     */
    class RingerThread extends HandlerThread {
        private final Uri uri;
        private final int resId;
        private final int ringerMode;
        /**
         * Holds the ignoreSilentMode value and lets playback start outside normal ringer mode.
         */
        private boolean vibrateWhileRinging;

        private Handler handler;

        public RingerThread(String name, int resId, int ringerMode, boolean vibrateWhileRinging) {
            super(name);
            this.resId = resId;
            this.uri = null;
            this.ringerMode = ringerMode;
            this.vibrateWhileRinging = vibrateWhileRinging;
        }

        public RingerThread(String name, Uri uri, int ringerMode, boolean vibrateWhileRinging) {
            super(name);
            this.uri = uri;
            this.resId = 0;
            this.ringerMode = ringerMode;
            this.vibrateWhileRinging = vibrateWhileRinging;
        }

        /**
         * Must run after start; the handler is created once and reused for the ring start and the
         * quit tasks.
         */
        private Handler getHandler() {
            if (handler == null) {
                handler = new Handler(getLooper());
            }
            return handler;
        }

        public void postRingerStart() {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    startRinger();
                }
            });
        }

        private void startRinger() {
            logRinger("--start ringer thread");

            // ringerMode is the value captured when the thread was built, not the current system
            // mode.
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL || vibrateWhileRinging) {
                playMedia();
            }
        }

        private void playMedia() {
            try {
                Uri ringUri = null;
                AssetFileDescriptor afd = null;
                // prefer uri over resId if both are specified
                if (uri != null) {
                    ringUri = uri;
                } else if (resId != 0) {
                    // A null descriptor returns before any MediaPlayer is created, so nothing
                    // plays and no listener fires.
                    afd = context.getResources().openRawResourceFd(resId);
                    if (afd == null) {
                        return;
                    }
                } else {
                    return;
                }

                // Assigning the outer field makes isActive true, and the audio stream is read from
                // the static volumeStream at this moment.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(volumeStream);
                if (afd != null) {
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                } else {
                    // A uri is resolved with the context from Doraemon.getContext rather than the
                    // ringer's own context.
                    mediaPlayer.setDataSource(Doraemon.getContext(), ringUri);
                }
                mediaPlayer.setLooping(looping);
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        logRinger("--sometime error");
                        // Returning false makes MediaPlayer call the completion listener, so a
                        // non-looping ring also ends through stopPlayback(true) after an error.
                        return false;
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        logRinger("--onPrepared");
                    }
                });
                // A looping ring never completes on its own and plays until stopRinging.
                if (!looping) {
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            logRinger("--onCompletion");
                            stopPlayback(true);
                        }
                    });
                }

                logRinger("-preparing... source: " + resId);
                // prepare runs synchronously on the ringer thread. On any failure the half-built
                // player stays in mediaPlayer until quitSafely releases it, so isActive stays true
                // until then.
                mediaPlayer.prepare();
                logRinger("-starting...");
                mediaPlayer.start();
            } catch (Throwable e) {
                logRinger("create failed:" + e.getMessage());
            }
        }

        @Override
        public boolean quitSafely() {
            // The release task is posted before quitting, and the base quitSafely lets pending
            // tasks run first, so the player is stopped and released on this thread.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    logRinger("-before quit: release media player");
                    try {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                Logger6.log(TAG, "-stopRinger before quit");
                                mediaPlayer.stop();
                            }
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    } catch (IllegalStateException e) {
                        DDLog.logException(TAG, e);
                    }
                }
            });
            return super.quitSafely();
        }

        /**
         * Adds the thread's hashCode so the log lines of successive ringer threads can be told
         * apart.
         */
        private void logRinger(String msg) {
            Logger6.log(TAG, msg + ", " + hashCode());
        }
    }
}
