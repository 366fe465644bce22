/*
 * Stand-in for the media engine's (WebRTC fork) P2P signaling message, which no registry serves:
 * type and method, call type and business type, call id and sequence, the two parties, status,
 * optional fields, route and reason.
 */
package org.webrtc.mozi.p2p;

import java.util.HashMap;
import java.util.Map;

public class P2pSignaling {
    public String type = "";
    public String method = "";
    public String callType = "";
    public String bizType = "";
    public String callId = "";
    public long cseq;
    public Peer from;
    public Peer to;
    public int statusCode;
    public String statusMsg = "";
    public Map<String, String> optionalFields = new HashMap<>();
    public String route = "";
    public int reasonCode;
}
