/*
 * One audio energy report of the media engine, parsed from the event's JSON text: over a period of
 * duration milliseconds, how long audio was recorded and played, how many audio callbacks each
 * side got, and the highest level measured on each side.
 */
package com.alibaba.android.mozisdk.mozi.client.monitor;

public class AudioEnergyStat {
    /** Length of the reported period in ms. */
    public int duration;
    /** Time within the period with recording running, in ms. */
    public int recDuration;
    public int recCallbacks;
    /** Highest recording level in the period. */
    public int recLevel;
    /** Time within the period with playback running, in ms. */
    public int playDuration;
    public int playCallbacks;
    /** Highest playback level in the period. */
    public int playLevel;

    @Override
    public String toString() {
        return "AudioEnergyStat{duration=" + duration + ", recDuration=" + recDuration
                + ", recCallbacks=" + recCallbacks + ", recLevel=" + recLevel
                + ", playDuration=" + playDuration + ", playCallbacks=" + playCallbacks
                + ", playLevel=" + playLevel + '}';
    }
}
