/*
 * Stand-in for the conference media engine's (OWT) hook that sees each channel log item before it
 * is reported, which no registry serves.
 */
package owt.base.statistics;

public interface ChannelEventInterceptor {
    void onTrackEvent(LogItem logItem);
}
