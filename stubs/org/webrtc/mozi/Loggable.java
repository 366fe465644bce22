/*
 * Stand-in for the media engine's (WebRTC fork) log receiver, which no registry serves.
 */
package org.webrtc.mozi;

public interface Loggable {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
