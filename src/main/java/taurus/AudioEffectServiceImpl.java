/*
 * Drives the media engine's audio processing for a conference. It switches between a music profile
 * and a communication profile with a chosen noise-suppression level, and toggles single processing
 * features. When the software 3A gray switch is on, it also re-evaluates echo cancellation
 * whenever the self member's mic state changes or an audio device is added. Engine calls are
 * posted through TaskDispatcher and device-option resets through AudioProcessingCtl.postRunnable,
 * so callers return before anything is applied. musicModeActive links the two profile methods, and
 * aecPauseFlags carries state between refreshAec runs; attach must run first because it sets the
 * session and both controllers.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.PublishService;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;

import owt.base.AudioProcessingCtl;
import owt.base.api.IAudioDeviceCtl;
import owt.base.api.IAudioProcessCtl;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.MCS)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class AudioEffectServiceImpl extends BaseService implements
        ConfMember.StateChangeListener, AudioDeviceObserver, MeetingControls {

    private static final String LOG_TAG = "AudioEffectServiceImpl";

    /**
     * Noise-suppression levels for setRenderMode: MODE_HIGH turns on both standard and enhanced
     * suppression, MODE_LOW only the standard one, and any other value turns standard suppression
     * off.
     */
    private static final int MODE_LOW = 1;
    private static final int MODE_HIGH = 2;

    private IConfSession confSession;
    private IAudioProcessCtl audioProcessCtl;
    private IAudioDeviceCtl audioDeviceCtl;

    /**
     * Read once in initSession from the gray config; only when true does initSession run
     * refreshAec and register the listeners that re-run it.
     */
    private boolean aecEnabled; // 判断当前AEC操作是否为软件方案
    /**
     * Set by applyMusicMode and cleared by applyCommunicationMode; it decides whether a switch to
     * communication mode must reset device options. setAutoLayout changes music mode without
     * touching it.
     */
    private boolean musicModeActive; // 判断当前是否为音乐模式
    /**
     * Bit mask read by refreshAec: bit 1 is set while the session is not paused, bit 2 while a
     * headset is current, and any set bit lets the next eligible refresh turn echo cancellation
     * back on; starting at 1 makes the first eligible refresh apply it.
     */
    private int aecPauseFlags = 1; // AEC Pause Flag

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        initSession(session);
    }

    private void initSession(IConfSession session) {
        this.confSession = session;
        // Both controllers come from the same media engine and must be assigned before refreshAec,
        // whose posted task uses audioProcessCtl.
        audioProcessCtl = confSession.getNetworkMonitor().getSdkClient().getAudioProcessControl();
        audioDeviceCtl = confSession.getNetworkMonitor().getSdkClient().getAudioDeviceControl();
        aecEnabled = GrayFeatures.isSoftware3AConfigEnabled(session);
        if (aecEnabled) {
            refreshAec();
            AudioDeviceManager.getInstance().addObserver(this);
            // Without a self member at attach time, mic changes never trigger refreshAec; only
            // device additions do.
            if (confSession.getSelf() != null) {
                confSession.getSelf().addStateChangeListener(this);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Mirrors initSession: the state listener was only added when aecEnabled and a self member
        // existed.
        if (aecEnabled && confSession.getSelf() != null) {
            confSession.getSelf().removeStateChangeListener(this);
        }
        AudioDeviceManager.getInstance().removeObserver(this);
    }

    @Override
    public void resetControls() {
        if (confSession == null) {
            return;
        }
        // Nothing happens without a session or publish service, so mute state, stream role and
        // audio profile change together; the signal service is optional.
        PublishService publishService = confSession.getPublishService();
        if (publishService == null) {
            return;
        }
        ScreenSharingService signalService = confSession.getSignalService();
        if (signalService != null) {
            signalService.setMuted(true);
        }
        // The camera stream is switched to the multimedia role before the music profile is posted
        // to the dispatcher.
        publishService.replaceStream(
                "camera", PublishService.AudioStreamRole.MULTIMEDIA.name());
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                applyMusicMode();
            }
        });
    }

    private void applyMusicMode() {
        // The engine switch is applied at once, while device options are reset later on the
        // AudioProcessingCtl queue; musicModeActive is set before that task runs.
        audioProcessCtl.enableMusicMode(true, true);
        musicModeActive = true;
        AudioProcessingCtl.postRunnable("openMusicMode", new Runnable() {
            @Override
            public void run() {
                // Bluetooth counts only when the network monitor exists and the current device is
                // Bluetooth or A2DP; the third initAudioOptions argument is true here and false in
                // the matching close path, then option 0 is selected.
                boolean isBluetooth = confSession.getNetworkMonitor() != null &&
                        isBluetoothDevice(AudioDeviceManager.getInstance().getCurrentDevice());
                audioDeviceCtl.initAudioOptions(true, isBluetooth, true, "");
                audioDeviceCtl.switchAudioDeviceOption(0);
            }
        }, true);
    }

    @Override
    public void setRenderMode(final int mode) {
        if (confSession == null) {
            return;
        }
        PublishService publishService = confSession.getPublishService();
        if (publishService == null) {
            return;
        }
        ScreenSharingService signalService = confSession.getSignalService();
        if (signalService != null) {
            signalService.setMuted(false);
        }
        publishService.replaceStream(
                "camera", PublishService.AudioStreamRole.COMMUNICATION.name());
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                applyCommunicationMode(mode);
            }
        });
    }

    private void applyCommunicationMode(int mode) {
        audioProcessCtl.enableMusicMode(false, true);
        // Mode 2 enables both suppressors, mode 1 enables standard and disables enhanced, and mode
        // 0 disables standard suppression but leaves enhanced as it was.
        if (MODE_HIGH == mode) {
            audioProcessCtl.enableNoiseSuppression(true, true);
            audioProcessCtl.enableEhanceNoiseSuppression(true, true);
        } else if (MODE_LOW == mode) {
            audioProcessCtl.enableNoiseSuppression(true, true);
            audioProcessCtl.enableEhanceNoiseSuppression(false, true);
        } else {
            audioProcessCtl.enableNoiseSuppression(false, true);
        }
        // Device options only need resetting when applyMusicMode set them up for music; otherwise
        // the method ends after the suppression changes.
        if (!musicModeActive) {
            return;
        }
        AudioProcessingCtl.postRunnable("closeMusicMode", new Runnable() {
            @Override
            public void run() {
                boolean isBluetooth = confSession.getNetworkMonitor() != null &&
                        isBluetoothDevice(AudioDeviceManager.getInstance().getCurrentDevice());
                audioDeviceCtl.initAudioOptions(true, isBluetooth, false, "");
                audioDeviceCtl.switchAudioDeviceOption(0);
            }
        }, true);
        // Cleared right after posting, before the queued task runs, so a second call in a row
        // queues no second close.
        musicModeActive = false;
    }

    /**
     * Toggles the engine's music mode directly; unlike applyMusicMode it neither resets device
     * options nor updates musicModeActive.
     */
    @Override
    public void setAutoLayout(final boolean enabled) {
        DebugLog.logDebug(LOG_TAG, "enableMusicMode enabled=" + enabled);
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                audioProcessCtl.enableMusicMode(enabled, true);
            }
        });
    }

    /**
     * Passes the flag to enableEchoCancellation on the dispatcher; refreshAec routes its decision
     * through here.
     */
    @Override
    public void setVisible(final boolean enabled) {
        DebugLog.logDebug(LOG_TAG, "enableEchoCancellation enabled=" + enabled);
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                audioProcessCtl.enableEchoCancellation(enabled, true);
            }
        });
    }

    /**
     * Passes the flag to standard noise suppression on the dispatcher.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        DebugLog.logDebug(LOG_TAG, "enableNoiseSuppression enabled=" + enabled);
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                audioProcessCtl.enableNoiseSuppression(enabled, true);
            }
        });
    }

    /**
     * Passes the flag to enhanced noise suppression, the same switch that setRenderMode's levels
     * set.
     */
    @Override
    public void setMuted(final boolean enabled) {
        DebugLog.logDebug(LOG_TAG, "enableEnhanceNoiseSuppression enabled=" + enabled);
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                audioProcessCtl.enableEhanceNoiseSuppression(enabled, true);
            }
        });
    }

    /**
     * Passes the flag to automatic gain control on the dispatcher.
     */
    @Override
    public void setLocked(final boolean enabled) {
        DebugLog.logDebug(LOG_TAG, "enableAutoGainControl enabled=" + enabled);
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                audioProcessCtl.enableAutoGainControl(enabled, true);
            }
        });
    }

    @Override
    public void onStateChange(ConfMember.StateChangeEvent event) {
        // Only Mic state events re-run refreshAec; a null event or other state types are ignored.
        if (event != null && event.getType() == ConfMember.StateType.Mic) {
            refreshAec();
        }
    }

    @Override
    public void onDeviceAdded(AudioDevice audioDevice) {
        // A newly added device may be a headset, so echo cancellation is re-evaluated.
        refreshAec();
    }

    @Override
    public void onDeviceSelected(AudioDevice audioDevice) {
    }

    @Override
    public void onDeviceRemoved(AudioDevice audioDevice) {
    }

    /**
     * Both Bluetooth and A2DP types count as Bluetooth for initAudioOptions.
     */
    private boolean isBluetoothDevice(AudioDevice device) {
        return device != null && (device.getAudioType() == AudioType.Bluetooth
                || device.getAudioType() == AudioType.A2dp);
    }

    private void refreshAec() {
        boolean micOpen = confSession.isPaused();
        AudioDevice audioDevice = AudioDeviceManager.getInstance().getCurrentDevice();
        // Headset here means a wired headset or the Bluetooth type; A2DP is not counted, unlike in
        // isBluetoothDevice.
        boolean hpOpen = audioDevice != null && (audioDevice.getAudioType() == AudioType.WiredHeadset
                || audioDevice.getAudioType() == AudioType.Bluetooth);
        DebugLog.logDebug(LOG_TAG, "refreshAec: isMicOpen=" + micOpen + "; hasHeadset=" + hpOpen);
        boolean pauseEnabled;
        // Trace from the initial flags of 1: paused with the earpiece enables echo cancellation
        // and clears flags to 0; the same state again returns early with no call; plugging a wired
        // headset sets bit 2 and disables it; after unplugging, flags is 2, so it is enabled again
        // and flags drop to 0.
        if (!confSession.isPaused()) {
            // Mic 开关为 off 的时候强制关闭软件 AEC
            pauseEnabled = false;
            aecPauseFlags |= 1;
        } else if (hpOpen) {
            // Mic 开关为 on 耳机为 on 的时候强制关闭软件 AEC
            pauseEnabled = false;
            aecPauseFlags |= 2;
        } else if (aecPauseFlags != 0) {
            pauseEnabled = true;
            aecPauseFlags = 0;
        } else {
            // Mic 开关为 on  耳机为 off 且不需要暂停软件 AEC 的时候直接返回
            return;
        }
        // The decision reaches the engine through setVisible, which posts enableEchoCancellation.
        setVisible(pauseEnabled);
    }
}
