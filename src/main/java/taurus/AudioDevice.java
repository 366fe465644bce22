/*
 * Base for an audio device tied to one AudioType. The constructor stores the context and gets the
 * AudioManager from it. Subclasses supply the device name, startDevice and the state listener
 * hookup. notifyDeviceSelected reports this device to the DeviceSelectedCallback, if one is set.
 */
package taurus;

import android.content.Context;
import android.media.AudioManager;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.utils.DDLog;

public abstract class AudioDevice {
    private static final String TAG = "AbstractAudioDevice";

    public interface AudioDeviceStateListener {
        void onDeviceChanged(AudioDevice audioDevice);

        void onReady();
    }

    public interface DeviceSelectedCallback {
        void onDeviceSelected(AudioDevice audioDevice);
    }

    protected Context context;
    protected DeviceSelectedCallback deviceListener;
    protected AudioType audioType;
    protected AudioManager audioManager;

    public AudioDevice(Context context, AudioType audioType) {
        this.context = context;
        this.audioType = audioType;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setDeviceListener(DeviceSelectedCallback deviceListener) {
        this.deviceListener = deviceListener;
    }

    public void notifyDeviceSelected() {
        if (deviceListener != null) {
            deviceListener.onDeviceSelected(this);
        }
    }

    public AudioType getAudioType() {
        return audioType;
    }

    /**
     * Failures when turning the speakerphone on or off are logged and swallowed, so callers never
     * see an exception from this method.
     */
    protected void setSpeakerphone(boolean enabled) {
        try {
            if (enabled) {
                audioManager.setSpeakerphoneOn(true);
            } else {
                audioManager.setSpeakerphoneOn(false);
            }
        } catch (Throwable t) {
            DDLog.a(TAG, t);
            DebugLog.logDebug(TAG, StringUtils3.concat("enableSpeaker failed ", String.valueOf(enabled), t.getMessage()));
        }
    }
    
    public abstract String getDeviceName();
    
    /**
     * By default a device is always available and has priority 3. Subclasses may override both.
     */
    public boolean isAvailable() {
        return true;
    }
    
    public int getPriority() {
        return 3;
    }
    
    public abstract void startDevice();
    
    public abstract void setStateListener(AudioDeviceStateListener listener);
}
