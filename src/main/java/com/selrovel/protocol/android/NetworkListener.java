/*
 * Told about the long link's state: network available or not, connecting, connected,
 * disconnected, failed, a token needed, and traffic of each request.
 */
package com.selrovel.protocol.android;

public interface NetworkListener {

    enum NetworkAction {
        ACTION_NONE,
        ACTION_DETECTED_RTT,
        ACTION_DETECTED_FAIL,
        ACTION_AVAILABLE,
        ACTION_UNAVAILABLE,
        ACTION_NET_CONNECTED,
        ACTION_START,
        ACTION_CONNECTED,
        ACTION_CONNECT_FAIL,
        ACTION_DISCONNECTED,
        ACTION_TOKEN_REQUIRED,
        ACTION_REQUEST
    }

    void onNetworkUnavailable();

    void onNetworkConnected();

    void onStartConnect();

    void onConnected();

    void onConnectFailed(Exception exception);

    void onDisconnected(Exception exception);

    void onAccountTokenRequired();

    void onRequest(TrafficInfo trafficInfo);

    /**
     * The traffic of one request: its URL and the bytes sent and received.
     */
    class TrafficInfo {
        public String url;
        public long sendBytes;
        public long receiveBytes;
    }

    /**
     * The state of the network and of the long link (lwpConnectState: 1 connected, 0
     * connecting, below 0 not connected).
     */
    class NetworkState {
        public boolean networkAvailable;
        public int lwpConnectState;
    }

    /**
     * Told the round-trip time to the server, or that it could not be measured.
     */
    interface OnDetechRTTListener {
        void onRTT(long ms);

        void onFail();
    }

    /**
     * A NetworkListener that ignores every event, so a listener overrides only what it needs.
     */
    class NetworkListenerAdapter implements NetworkListener {
        public void onNetworkAvailable() {
        }

        @Override
        public void onNetworkUnavailable() {
        }

        @Override
        public void onNetworkConnected() {
        }

        @Override
        public void onStartConnect() {
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onConnectFailed(Exception exception) {
        }

        @Override
        public void onDisconnected(Exception exception) {
        }

        @Override
        public void onAccountTokenRequired() {
        }

        @Override
        public void onRequest(TrafficInfo trafficInfo) {
        }
    }
}
