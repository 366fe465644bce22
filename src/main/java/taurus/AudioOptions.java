/*
 * Abstract base for audio settings: a name plus an enabled flag, an audio type, echo cancellation
 * and auto gain, each with a plain getter and setter. By default it is enabled, uses the Speaker
 * type and has both processing flags on. The name starts null, and subclasses reach the protected
 * fields directly.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.AudioType;

public abstract class AudioOptions {
    protected String name;
    protected boolean enabled = true;
    protected AudioType audioType = AudioType.Speaker;
    protected boolean echoCancel = true;
    protected boolean autoGain = true;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public AudioType getAudioType() {
        return audioType;
    }

    public void setAudioType(AudioType audioType) {
        this.audioType = audioType;
    }

    public boolean isEchoCancel() {
        return echoCancel;
    }

    public void setEchoCancel(boolean echoCancel) {
        this.echoCancel = echoCancel;
    }

    public boolean isAutoGain() {
        return autoGain;
    }

    public void setAutoGain(boolean autoGain) {
        this.autoGain = autoGain;
    }
}
