/*
 * Stand-in for the media engine's (WebRTC fork) media track, which no registry serves: an id, an
 * enabled flag and a state (live until stopped or disposed).
 */
package org.webrtc.mozi;

public class MediaStreamTrack {

    public enum State { LIVE, ENDED }

    private final String id;
    private boolean enabled = true;
    private State state = State.LIVE;

    public MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        if (state == State.ENDED) {
            return false;
        }
        enabled = enable;
        return true;
    }

    public State state() {
        return state;
    }

    public void dispose() {
        state = State.ENDED;
    }
}
