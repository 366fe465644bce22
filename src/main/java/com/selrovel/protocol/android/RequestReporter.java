/*
 * What the LWP library asks of the app about the network before it reports anything: whether the
 * device is online now (UdpLogger sends no event while it is offline); and where the traffic of
 * each request goes (by default to LWP's network listeners).
 */
package com.selrovel.protocol.android;

public interface RequestReporter {

    boolean isNetworkConnected();

    default void notifyRequestReport(NetworkListener.TrafficInfo trafficInfo) {
        LWP.notifyRequest(trafficInfo);
    }
}
