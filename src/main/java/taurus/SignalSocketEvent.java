/*
 * Statistic event named signal_socket that records one signaling socket attempt: success, timeout,
 * retry count, url, host, error code and reachability info.
 */
package taurus;

import owt.base.statistics.StatisticEvent;
import owt.conference.network.NetworkDetector;

public class SignalSocketEvent extends StatisticEvent {


    public static String EVENT_NAME = "signal_socket";

    public boolean succeeded;
    public boolean isTimeout;
    public int retryCount;
    public String url;
    public String host;
    public int errorCode;
    public NetworkDetector.ReachInfo reachInfo;

    public SignalSocketEvent() {
        super(EVENT_NAME);
    }

}
