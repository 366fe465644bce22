/*
 * Stand-in for the media engine's (WebRTC fork) signaling transport interface, which no registry
 * serves: the app's socket (SocketIOTransport implements it) that connects to the signaling
 * server, sends messages with an acknowledgement and hands received events on.
 */
package org.webrtc.mozi;

public interface SignalTransport {

    /** One message: transaction id, event name and JSON data. */
    class Message {
        public String tid;
        public String event;
        public String data;

        public Message(String tid, String event, String data) {
            this.tid = tid;
            this.event = event;
            this.data = data;
        }

        @Override
        public String toString() {
            return "Message{" + tid + ", " + event + "}";
        }
    }

    /** The server's answer to a message: status ("ok" or an error) and data. */
    interface Ack {
        void call(String... args);
    }

    interface EventHandler {
        void process(String event, String data);
    }

    interface Listener {
        void onDisconnected(String reason);

        void OnReceiveAckOrEvent(String transportId, String tid, String event);
    }

    interface OnConnectSuccess {
        void call();
    }

    interface OnConnectFail {
        void call(long code, String error);
    }

    String id();

    void execute(Runnable runnable);

    void addListener(Listener listener);

    void removeListener(Listener listener);

    int send(Message message, Ack ack);

    int connect(String url, NetInterfaceInfo netInterfaceInfo, OnConnectSuccess onConnectSuccess, OnConnectFail onConnectFail);

    int disconnect();

    void registReceivedEvent(String event, EventHandler eventHandler);

    boolean isConnected();
}
