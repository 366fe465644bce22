/*
 * What a voice transcription runs with: the business type it is recorded for and the longest
 * recording in milliseconds (duration), which the caller may change before each start.
 */
package taurus;

public class TranscribeConfig {
    public String bizType;
    public int duration;

    public TranscribeConfig(String bizType, int duration) {
        this.bizType = bizType;
        this.duration = duration;
    }
}
