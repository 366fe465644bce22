/*
 * The amix filter (outside code, written from its callers): mixes every audio input linked into it;
 * duration says when the mix ends (longest, shortest or first input).
 */
package com.taobao.taopai.media.ff.lavfi;

public class AudioMix extends NodeCreateInfo {
    public String duration;

    public AudioMix() {
        super("amix");
    }

    @Override
    public Object[] getArguments() {
        if (duration == null) {
            return new Object[]{"inputs", inList.size()};
        }
        return new Object[]{"inputs", inList.size(), "duration", duration};
    }
}
