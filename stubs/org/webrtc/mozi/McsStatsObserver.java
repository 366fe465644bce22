/*
 * Stand-in for the media engine's (WebRTC fork) event observer, which no registry serves.
 */
package org.webrtc.mozi;

public interface McsStatsObserver {
    void onMcsEvent(McsEvent event);
}
