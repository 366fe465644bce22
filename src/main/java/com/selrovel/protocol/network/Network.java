/*
 * The device's network as the long link's connections hear of it: available or not.
 */
package com.selrovel.protocol.network;

public final class Network {

    public enum State {
        AVAILABLE,
        UNAVAILABLE
    }

    private Network() {
    }
}
