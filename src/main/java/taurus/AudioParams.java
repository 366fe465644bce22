/*
 * Overrides for the sonic (ultrasound) recorder: an audio source (0..10) and a sample rate (48000
 * or 44100) that replace the ones it is asked for. -1 and 0 mean no override.
 */
package taurus;

public class AudioParams {
    public static volatile int audioSource = -1;
    public static volatile int sampleRate = 0;
}
