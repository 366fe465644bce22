/*
 * The remote media stream of one peer-to-peer call, as the peer connection hands it over once the
 * other side's stream has been added: the call it belongs to and the stream itself.
 */
package taurus;

import org.webrtc.mozi.MediaStream;

public class RemoteStreamHolder {
    private final String callId;
    private final MediaStream mediaStream;

    public RemoteStreamHolder(String callId, MediaStream mediaStream) {
        this.callId = callId;
        this.mediaStream = mediaStream;
    }

    public String getCallId() {
        return callId;
    }

    public MediaStream getMediaStream() {
        return mediaStream;
    }
}
