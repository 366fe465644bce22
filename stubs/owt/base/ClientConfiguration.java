/*
 * Stand-in for the conference media engine's (OWT) client configuration base, which no registry
 * serves: the peer connection configuration (ICE servers and options) a client's channels use.
 */
package owt.base;

import java.util.ArrayList;

import org.webrtc.mozi.PeerConnection;

public class ClientConfiguration {
    public PeerConnection.RTCConfiguration rtcConfiguration = new PeerConnection.RTCConfiguration(new ArrayList<String>());
}
