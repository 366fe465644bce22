/*
 * Statistic event named signal_msg that describes one signaling message: its type, protocol,
 * transport, whether it belongs to a transaction, and its round-trip time. toString renders these
 * fields for logs.
 */
package taurus;

import owt.base.statistics.StatisticEvent;

public class SignalMsgEvent extends StatisticEvent {

    public static final String EVENT_NAME = "signal_msg";

    public String type;
    public String protocol;
    public String transport;
    public boolean isTransaction;
    public long rtt;

    public SignalMsgEvent() {
        super(EVENT_NAME);
    }

    @Override
    public String toString() {
        return "SignalMsgStatisticEvent{" +
                "type='" + type + '\'' +
                ", protocol='" + protocol + '\'' +
                ", transport='" + transport + '\'' +
                ", isTransaction=" + isTransaction +
                ", rtt=" + rtt +
                '}';
    }
}
