/*
 * Stand-in for the conference media engine's (OWT) client configuration base, which no registry
 * serves: the peer connection configuration (ICE servers and options) a client's channels use.
 * A null configuration keeps the default one.
 */
package owt.base;

import java.util.ArrayList;

import org.webrtc.mozi.PeerConnection;

public class ClientConfiguration {
    public PeerConnection.RTCConfiguration rtcConfiguration = new PeerConnection.RTCConfiguration(new ArrayList<String>());

    public ClientConfiguration() {
    }

    protected ClientConfiguration(PeerConnection.RTCConfiguration rtcConfiguration) {
        if (rtcConfiguration != null) {
            this.rtcConfiguration = rtcConfiguration;
        }
    }
}
