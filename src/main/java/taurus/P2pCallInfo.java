/*
 * Caller and callee ids with the P2pSignaling channel for a peer-to-peer call; the token is
 * private, and its setter returns this for chaining.
 */
package taurus;

import org.webrtc.mozi.p2p.P2pSignaling;

public class P2pCallInfo {

    public String callerId;

    public String calleeId;

    public P2pSignaling signaling;

    private String token;

    public P2pCallInfo setToken(String token) {
        this.token = token;
        return this;
    }

    public String getToken() {
        return token;
    }
}
