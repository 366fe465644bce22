/*
 * Stand-in for the media engine's (WebRTC fork) session description reader, which no registry
 * serves: reads the statistics keys (SdpStatsIndex) out of an SDP text.
 */
package org.webrtc.mozi;

public class SessionDescriptionParser {

    public SdpStatsIndex parseSessionDescription(String type, String sdp) {
        String sessionId = "";
        String iceUfrag = "";
        long audioSsrc = 0;
        long videoSsrc = 0;
        String media = "";
        if (sdp != null) {
            for (String line : sdp.split("\r?\n")) {
                if (line.startsWith("o=")) {
                    String[] parts = line.substring(2).split(" ");
                    if (parts.length > 1) {
                        sessionId = parts[1];
                    }
                } else if (line.startsWith("m=")) {
                    media = line.startsWith("m=audio") ? "audio" : line.startsWith("m=video") ? "video" : "";
                } else if (line.startsWith("a=ice-ufrag:") && iceUfrag.isEmpty()) {
                    iceUfrag = line.substring("a=ice-ufrag:".length()).trim();
                } else if (line.startsWith("a=ssrc:")) {
                    String value = line.substring("a=ssrc:".length()).split(" ")[0];
                    try {
                        long ssrc = Long.parseLong(value);
                        if ("audio".equals(media) && audioSsrc == 0) {
                            audioSsrc = ssrc;
                        } else if ("video".equals(media) && videoSsrc == 0) {
                            videoSsrc = ssrc;
                        }
                    } catch (NumberFormatException e) {
                        Logging.w("SessionDescriptionParser", "bad ssrc line: " + line);
                    }
                }
            }
        }
        return new SdpStatsIndex(sessionId, iceUfrag, audioSsrc, videoSsrc);
    }
}
