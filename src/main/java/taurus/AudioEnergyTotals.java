/*
 * Running audio-energy totals of one session, kept by AudioEnergyController from the media
 * engine's energy, device and processing events: durations and callback counts of recording and
 * playout, their maximum levels, device start state and info, retry and config-change counts,
 * interruption flags and the local-high (echo) durations in four level buckets.
 */
package taurus;

public class AudioEnergyTotals {
    public long totalDuration;
    public long totalRecDuration;
    public long totalPlayDuration;
    public long totalRecCallbacks;
    public long totalPlayCallbacks;
    public int maxRecLevel;
    public int maxPlayLevel;
    public boolean recordStarted;
    public boolean playStarted;
    /** 1 once recording started, -1 after a recording error, 0 before either. */
    public int recordState;
    public AudioDeviceInfo2 recordInfo;
    public AudioDeviceInfo2 firstRecordInfo;
    public AudioDeviceInfo2 playInfo;
    public int recordRetryCount;
    public int playRetryCount;
    public int configChangeCount;
    /** True while another app holds the recorder; interruptOccurred stays true once it happened. */
    public boolean interrupted;
    public boolean interruptOccurred;
    public int maxLocalHigh;
    /** Durations (ms) with the local-high level in 0-30, 31-50, 51-80 and above 80. */
    public final long[] localHighDurations = new long[4];

    /** Recording callbacks per second of recording; 0 before any recording time. */
    public int averageRecCallbacks() {
        return totalRecDuration <= 0 ? 0 : (int) (totalRecCallbacks * 1000L / totalRecDuration);
    }

    /** Playout callbacks per second of playout; 0 before any playout time. */
    public int averagePlayCallbacks() {
        return totalPlayDuration <= 0 ? 0 : (int) (totalPlayCallbacks * 1000L / totalPlayDuration);
    }
}
