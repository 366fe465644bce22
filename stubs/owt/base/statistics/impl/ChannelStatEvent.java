/*
 * Stand-in for the conference media engine's (OWT) statistics event that carries a finished
 * channel's ChannelStatInfo, which no registry serves.
 */
package owt.base.statistics.impl;

import owt.base.statistics.StatisticEvent;

public class ChannelStatEvent extends StatisticEvent {
    public static final String EVENT_NAME = "channel_stat";

    public final ChannelStatInfo statInfo;

    public ChannelStatEvent(ChannelStatInfo statInfo) {
        super(EVENT_NAME);
        this.statInfo = statInfo;
    }
}
