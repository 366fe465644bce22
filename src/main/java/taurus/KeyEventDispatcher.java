/*
 * Singleton that follows every new engine session to drive ringing and the running-conference
 * foreground service. onNewConf prepares the session (camera handling on incoming, bluetooth,
 * behavior and statistics helpers), listens for its state changes, and starts the matching ring
 * and notification. onStateChange repeats this for each state and tears everything down on Ended.
 * Incoming ringing also stops on volume keys, on screen off, and when the incoming view state
 * reports 40. App foreground and background transitions retry ringing and the notification on Oreo
 * and later, and trim the image memory cache during a running conference.
 */
package taurus;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.service.TeleMoziForegroundService;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.wukong.openav.VoipRinger;

public class KeyEventDispatcher implements IConfSession.StateListener, ConfEngine.NewConfListener, ConfStateObserver.StateListener {

    private static final String TAG = "TeleConfBackgroundService";

    private Context context;
    private BroadcastReceiver screenOffReceiver;
    /**
     * Observer from TeleIncomingViewStateProxy for the first registered session. It is null until
     * registerListeners and is reset by unregisterListeners.
     */
    private ConfStateObserver ringerListener;

    /**
     * Statistics key marking that the foreground service was started for a session. Its value
     * "true" blocks restarts until cancelRunningNotification sets "false".
     */
    private static final String NOTIFY_SHOWN_KEY = "tele_conf_notify_is_show";

    private LifecycleMonitor lifecycleMonitor;

    private AudioManager audioManager;

    public static KeyEventDispatcher getInstance() {
        return KeyEventDispatcher.InstanceHolder.INSTANCE;
    }

    /**
     * Registration happens on the first getInstance call, so sessions created before that are
     * never seen here.
     */
    private KeyEventDispatcher() {
        context = AppContextHolder.getInstance().getContext();
        ConfEngine.getInstance().addNewConfListener(this);
        lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");

        lifecycleMonitor.registerAppStateListener(new APPStateListener() {
            @Override
            public void onEnterBackground() {
                // The image memory cache is cleared with 0.0F only while the current session is
                // Running.
                if (ConfEngine.getInstance().getCurrentSession() != null &&
                        ConfEngine.getInstance().getCurrentSession().getState() == IConfSession.ConfState.Running) {
                    ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                    imageMagician.clearMemoryCache(0.0F);
                }
            }

            @Override
            public void onEnterForeground() {
                // Before Oreo this does nothing. From Oreo on, ringing and the notification can be
                // held back while the app is in background, so both are retried here.
                if (!TeleIncomingManager.getInstance().isOreoOrLater()) {
                    return;
                }

                TeleLog.log(TAG, "onEnterForeground");
                KeyEventDispatcher.this.startIncomingRing();
                KeyEventDispatcher.this.showRunningNotification(ConfEngine.getInstance().getCurrentSession());
            }
        });
    }

    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * Picks one ring per state. Incoming with notifications enabled starts the incoming ring,
     * reports it and sets attend state Inviting. Calling for non-PSTN, non-talk sessions plays an
     * outgoing ring. Every other state, including Incoming with notifications off, stops the ring.
     * All rings are keyed by this object's hashCode.
     */
    private void updateRingtone(IConfSession.ConfState state, String localUserId) {
        TeleLog.log(TAG, "updateConfRingtone " + state);
        IConfSession confSession = ConfEngine.getInstance().getCurrentSession();
        if (state == IConfSession.ConfState.Incoming
                && TeleIncomingManager.getInstance().isTeleNotifyEnabled()) {
            startIncomingRing();
            MoziStatistics.getInstance().getIncomingFlow().switchFlowStep(localUserId, "2");
            if (confSession != null) {
                confSession.updateAttendState(ConfMember.AttendState.Inviting, 21);
            }
            ConfReporter.reportIncomingRing(confSession);
        } else if (state == IConfSession.ConfState.Calling
                && !ConfUtils2.isPstnConf(confSession)
                && !ConfUtils2.isMoziTalkSession(confSession)) {
            boolean hasSent = false;
            // A custom outgoing ringtone from the join info is used when custom sound is supported
            // and a ringtone is set. Otherwise the default outgoing URI plays.
            if (SoundManager.INSTANCE.isCustomSoundSupported()) {
                ConfCreateResult joinInfo = confSession.getConfInfo().getJoinInfo();
                if (joinInfo != null && joinInfo.ringtone!=null) {
                    VoipRinger.RingParams ringParams = new VoipRinger.RingParams();
                    RingtoneMedia mediaEntity = SoundManager.INSTANCE.getRingtoneForKey(joinInfo.ringtone);
                    if(mediaEntity.hasResId()){
                        ringParams.resId = mediaEntity.getResId();
                    } else {
                        ringParams.uri = mediaEntity.getUri();
                    }
                    ringParams.looping = true;
                    ringParams.useVoiceStream = false;
                    ringParams.ignoreSilentMode = true;
                    VoipIncomingRingManager.INSTANCE.startRing(this.hashCode(), ringParams, null);
                    hasSent = true;
                }
            }
            if (!hasSent) {
                VoipIncomingRingManager.INSTANCE.startRing(this.hashCode(), ConfUtils2.getOutgoingRingUri(),
                        0, true, false, true, null);
            }
        } else {
            VoipIncomingRingManager.INSTANCE.stopRing(this.hashCode());
        }
    }

    /**
     * From Oreo on, the session must also not be Ended and the app must be in foreground. On older
     * systems only the shown marker counts.
     */
    private boolean shouldShowNotification(IConfSession confSession) {
        if (TeleIncomingManager.getInstance().isOreoOrLater()) {
            return confSession != null
                    && !"true".equals(confSession.getStatistics().getValue(NOTIFY_SHOWN_KEY))
                    && confSession.getState() != IConfSession.ConfState.Ended
                    && !lifecycleMonitor.isBackground();
        }

        return confSession != null && !"true".equals(confSession.getStatistics().getValue(NOTIFY_SHOWN_KEY));
    }

    private void showRunningNotification(final IConfSession confSession) {
        if (!shouldShowNotification(confSession)) {
            return;
        }

        TeleLog.log(TAG, "showRunningNotification");
        // The marker is set before the service starts, so later state changes or lock-info updates
        // do not start it again.
        confSession.getStatistics().putValue(NOTIFY_SHOWN_KEY, "true");
        context.startService(new Intent(context, TeleMoziForegroundService.class));
    }

    private void cancelRunningNotification(final IConfSession confSession) {
        if (confSession != null) {
            confSession.getStatistics().putValue(NOTIFY_SHOWN_KEY, "false");
        }
        // Any Throwable from stopping the service is logged, so the teardown in onStateChange
        // continues.
        try {
            TeleLog.log(TAG, "cancelRunningNotification");
            context.stopService(new Intent(context, TeleMoziForegroundService.class));
        } catch (Throwable t) {
            TeleLog.log(TAG, t);
            DDLog.c(TAG, "stop foreground service failed " + t.getMessage());
        }
    }

    /**
     * Returns true only for volume up or down keys that actually stopped an incoming ring.
     */
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        return stopIncomingRing("volume key event");
    }

    /**
     * Rings only for an Incoming session whose invite has not timed out. From Oreo on, a
     * background app whose session ringtone channel is enabled skips the ring here;
     * onEnterForeground calls this again later.
     */
    private void startIncomingRing() {
        IConfSession confSession = ConfEngine.getInstance().getCurrentSession();
        if (confSession == null || confSession.getState() != IConfSession.ConfState.Incoming) {
            return;
        }

        if (TeleIncomingViewStateProxy.of(confSession).isInviteTimeout()) {
            TeleLog.log(TAG, "ignore ring cause by float incoming dismissed");
            return;
        }

        if (TeleIncomingManager.getInstance().isOreoOrLater()) {
            boolean enabled = PermissionUtils.isNotificationChannelEnabled(context,
                    SoundManager.INSTANCE.getSessionRingtoneNotification(confSession),
                    NotificationManager.IMPORTANCE_DEFAULT);
            boolean isBackground = lifecycleMonitor.isBackground();
            if (enabled && isBackground) {
                return;
            }
        }

        // When the flag is on, audio focus is requested before the ring starts.
        if (ConferenceFeatureFlags.isUseRingtoneModeWhenRinging()) {
            AudioFocusHelper.requestFocus(getAudioManager(), 1);
        }

        TeleLog.log(TAG, "startIncomingRing");
        // Without custom sound the fixed incoming URI plays. Otherwise the talk or conference
        // ringtone plays with flags 6, looping, on the voice stream, and respecting silent mode.
        if (!SoundManager.INSTANCE.isCustomSoundSupported()) {
            VoipIncomingRingManager.INSTANCE.startRing(this.hashCode(), ConfUtils2.getIncomingCallCode(),
                    6, true, true, false, null);
        } else {
            VoipRinger.RingParams ringParams = new VoipRinger.RingParams();
            boolean isTalkSession = ConfUtils2.isTalkSession(confSession);
            RingtoneMedia ringtoneEntity = SoundManager.INSTANCE.getRingtone(isTalkSession);
            if (ringtoneEntity.hasResId()) {
                ringParams.resId = ringtoneEntity.getResId();
            } else {
                ringParams.uri = ringtoneEntity.getUri();
            }
            ringParams.flags = 6;
            ringParams.looping = true;
            ringParams.useVoiceStream = true;
            ringParams.ignoreSilentMode = false;
            VoipIncomingRingManager.INSTANCE.startRing(this.hashCode(), ringParams, null);
        }
    }

    /**
     * Stops the ring only while the session is Incoming and reports whether it did; cause is only
     * logged.
     */
    private boolean stopIncomingRing(String cause) {
        IConfSession confSession = ConfEngine.getInstance().getCurrentSession();
        if (confSession == null || confSession.getState() != IConfSession.ConfState.Incoming) {
            return false;
        }

        TeleLog.log(TAG, "stopIncomingRing cause by " + cause);
        VoipIncomingRingManager.INSTANCE.stopRing(this.hashCode());
        return true;
    }

    /**
     * Video conferences turn mirror off only when the close-camera flag is on. Video talks turn it
     * off unless the open-camera flag is on.
     */
    private void closeCameraOnIncoming(IConfSession confSession) {
        if (confSession.getState() != IConfSession.ConfState.Incoming) {
            return;
        }

        if (ConfUtils2.isVideoConf(confSession)) {
            if (ConferenceFeatureFlags.isCloseCameraWhenVideoConfIncoming()) {
                TeleLog.log(TAG, "close camera when video conf incoming");
                confSession.setMirror(false);
            }
        } else if (ConfUtils2.isVideoTalkSession(confSession)) {
            if (!ConferenceFeatureFlags.isOpenCameraWhenVideoTalkIncomingV2()) {
                TeleLog.log(TAG, "close camera when video talk incoming");
                confSession.setMirror(false);
            }
        }
    }

    @Override
    public void onNewConf(final IConfSession confSession) {
        if (confSession == null) {
            return;
        }

        closeCameraOnIncoming(confSession);

        ConfBluetoothMonitor bluetoothMonitor = new ConfBluetoothMonitor();
        bluetoothMonitor.attach(confSession);

        ConfBehaviorManager.getInstance().init(confSession);

        ConfBehaviorStatistics.getInstance().attach(confSession);
        confSession.addStateListener(this);

        confSession.addEventListener(new TeleConfSessionEventHandler(confSession));
        // Only lock-info changes react, by re-checking the notification; lock status changes are
        // ignored.
        confSession.addLockStatusListener(new IConfSession.LockStatusListener() {
            @Override
            public void onLockStatusChange(ConfInfo.LockStatus oldStatus, ConfInfo.LockStatus newStatus) {
            }

            @Override
            public void onLockInfoChange(String oldInfo, String newInfo) {
                showRunningNotification(confSession);
            }
        });
        updateRingtone(confSession.getState(), confSession.getLocalUserId());
        registerListeners(confSession);
        showRunningNotification(confSession);
    }

    /**
     * The receiver and the ringer observer are created once. While they stay registered, later
     * sessions reuse the first session's observer until Ended unregisters both.
     */
    private void registerListeners(final IConfSession confSession) {
        if (screenOffReceiver == null) {
            screenOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        stopIncomingRing("Screen off");
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(screenOffReceiver, intentFilter);
        }

        if (ringerListener == null) {
            ringerListener = TeleIncomingViewStateProxy.of(confSession);

            ringerListener.addListener(this);
        }
    }

    private void unregisterListeners() {
        if (screenOffReceiver != null) {
            context.unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
        if (ringerListener != null) {
            ringerListener.removeListener(this);
            ringerListener = null;
        }
    }

    @Override
    public void onStateChange(IConfSession.ConfState fromState, IConfSession.ConfState toState) {
        // Uses the engine's current session, not necessarily the one that raised the event. On
        // Ended, updateRingtone has already stopped the ring before the service is cancelled and
        // the receivers are dropped.
        IConfSession confSession = ConfEngine.getInstance().getCurrentSession();
        updateRingtone(toState, confSession == null ? null : confSession.getLocalUserId());
        showRunningNotification(confSession);
        if (toState == IConfSession.ConfState.Ended) {
            cancelRunningNotification(confSession);
            unregisterListeners();
        }
    }

    @Override
    public void onStateChanged(int state) {
        // State 40 from the incoming view observer stops the ring; all other values are ignored.
        if (state == 40) {
            stopIncomingRing("Incoming dismissed");
        }
    }

    static final class InstanceHolder {
        /**
         * Created by class initialization on the first getInstance call, which also triggers the
         * engine and lifecycle registration in the constructor.
         */
        private final static KeyEventDispatcher INSTANCE = new KeyEventDispatcher();

        private InstanceHolder() {}
    }
}
