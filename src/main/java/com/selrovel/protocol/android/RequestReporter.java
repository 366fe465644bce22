/*
 * What the LWP library asks of the app about the network before it reports anything: whether the
 * device is online now (UdpLogger sends no event while it is offline).
 */
package com.selrovel.protocol.android;

public interface RequestReporter {

    boolean isNetworkConnected();
}
