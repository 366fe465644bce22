/*
 * The LWP library's context: the one place its parts get the app-side services from. Its request
 * reporter answers from the device's active network (the same check as LWP.getNetworkState); its
 * transmission allows connecting while that network is up.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.RequestReporter;

import taurus.AppContext2;

public final class ProtocolContext {

    private static final ProtocolContext INSTANCE = new ProtocolContext();

    private final RequestReporter requestReporter = new RequestReporter() {
        @Override
        public boolean isNetworkConnected() {
            return LWP.getNetworkState(AppContext2.getContext()).networkAvailable;
        }
    };

    /**
     * Whether the long link may connect now.
     */
    public interface Transmission {
        boolean isConnectEnabled();
    }

    private final Transmission transmission = new Transmission() {
        @Override
        public boolean isConnectEnabled() {
            return requestReporter.isNetworkConnected();
        }
    };

    private ProtocolContext() {
    }

    public Transmission getTransmission() {
        return transmission;
    }

    public static ProtocolContext getInstance() {
        return INSTANCE;
    }

    public RequestReporter getRequestReporter() {
        return requestReporter;
    }
}
