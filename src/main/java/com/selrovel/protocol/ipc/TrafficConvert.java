/*
 * Reads the traffic of one request (url, bytes sent and received) from the service process's
 * network-change bundle.
 */
package com.selrovel.protocol.ipc;

import android.os.Bundle;

import com.selrovel.protocol.android.NetworkListener;

public final class TrafficConvert {

    private TrafficConvert() {
    }

    public static NetworkListener.TrafficInfo bundle2TrafficInfo(Bundle bundle) {
        NetworkListener.TrafficInfo info = new NetworkListener.TrafficInfo();
        if (bundle != null) {
            info.url = bundle.getString("url");
            info.sendBytes = bundle.getLong("send-bytes", 0L);
            info.receiveBytes = bundle.getLong("receive-bytes", 0L);
        }
        return info;
    }
}
