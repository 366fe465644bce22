/*
 * Stand-in for the media engine's (WebRTC fork) P2P party, which no registry serves: user id,
 * domain, nick, device id and user agent.
 */
package org.webrtc.mozi.p2p;

public class Peer {
    public String uid;
    public String domain;
    public String nick;
    public String did;
    public String ua;

    public Peer() {
    }

    public Peer(String uid, String domain, String nick, String did, String ua) {
        this.uid = uid;
        this.domain = domain;
        this.nick = nick;
        this.did = did;
        this.ua = ua;
    }

    @Override
    public String toString() {
        return "Peer{" + uid + "@" + domain + ", " + did + "}";
    }
}
