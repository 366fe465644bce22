/*
 * The playing state of one ding voice: the voice and how far it has played, in percent.
 */
package taurus;

import com.alibaba.taurus.im.base.dingvo.AudioDing;

public class AudioPlayState {

    public final AudioDing audio;
    public int progress;

    public AudioPlayState(AudioDing audio, int progress) {
        this.audio = audio;
        this.progress = progress;
    }
}
