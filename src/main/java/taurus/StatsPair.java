/*
 * A success and a failure count, as ConfReporter keeps them for screen sharing in the session's
 * statistics ("k_screen_share_stats").
 */
package taurus;

public class StatsPair {

    public int successCount;
    public int failCount;
}
