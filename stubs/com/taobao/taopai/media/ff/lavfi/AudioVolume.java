/*
 * The volume filter (outside code, written from its callers): scales the audio by a factor (1 keeps
 * it as it is).
 */
package com.taobao.taopai.media.ff.lavfi;

public class AudioVolume extends NodeCreateInfo {
    private float volume = 1f;

    public AudioVolume() {
        super("volume");
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public Object[] getArguments() {
        return new Object[]{"volume", volume};
    }
}
