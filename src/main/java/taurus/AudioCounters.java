/*
 * Holds four public int volume counters, from low to top, with no behavior.
 */
package taurus;

public class AudioCounters {
    public int volumeLow;
    public int volumeMid;
    public int volumeHigh;
    public int volumeTop;
}
