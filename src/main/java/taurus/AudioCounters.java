/*
 * The camera counters of one conference session that ConfReporter keeps in the session's
 * statistics ("k_camera_stats"): camera opens and camera switches that succeeded or failed.
 */
package taurus;

public class AudioCounters {
    public int openSuccessCount;
    public int openFailCount;
    public int switchSuccessCount;
    public int switchFailCount;
}
