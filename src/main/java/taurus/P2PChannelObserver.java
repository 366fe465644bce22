/*
 * Told by a P2PPeerConnectionChannel about its call's media path: the relay candidate was
 * allocated, the DTLS handshake succeeded, and the remote stream arrived. P2PClient listens and
 * hands the events on to its P2PClientObserver.
 */
package taurus;

public interface P2PChannelObserver {
    void onAllocated(String callId);

    void onDtlsHandshakeSuccess(String callId);

    void onStreamAdded(String callId, RemoteStreamHolder remoteStreamHolder);
}
